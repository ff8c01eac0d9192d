/*
 * Holds a graph puzzle: nodes, an adjacency map of edges, a start node and a prize, plus traversal
 * state (current node, visited nodes, move history). initialize loads a stored map by name through
 * MapDAO and ParseUtil.b64ToMap and resets that state, so only the graph comes from storage. move
 * then steps along edges without revisiting nodes, and cancel undoes steps last-in-first-out.
 */
package com.calrirex.beans;

import com.calrirex.database.MapDAO;
import com.calrirex.utils.ParseUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Map implements Serializable {

    /**
     * Fixed because maps are stored Java-serialized; a changed value makes deserialization of
     * every stored map fail.
     */
    public static final long serialVersionUID = 31337L;
    ArrayList<Integer> nodes;
    Integer startingNode;

    HashMap<Integer, ArrayList<Integer>> edges;

    String prize;
    Integer currentNode;
    ArrayList<Integer> visited;

    /**
     * Each entry is a [from, to] pair built by Arrays.asList in move; cancel reads index 0 to step
     * back.
     */
    ArrayList<List> moves;

    /**
     * Leaves every field null, visited and moves included, so initializeMap must run before move
     * or cancel.
     */
    public Map() {}

    public Map(Integer startingNode, ArrayList<Integer> nodes, HashMap<Integer, ArrayList<Integer>> edges, String prize) {
        this.startingNode = startingNode;
        this.nodes = nodes;
        this.edges = edges;
        this.prize = prize;
        this.currentNode = startingNode;
        this.visited = new ArrayList<>();
        this.moves = new ArrayList<>();
        this.visited.add(startingNode);
    }

    public static Map initialize(String mapName) {
        MapDAO db = new MapDAO();
        String b64 = db.getMapFromName(mapName);
        if (b64 == null) {
            return null;
        }
        Map map = null;
        try {
            map = ParseUtil.b64ToMap(b64);
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        map.currentNode = map.startingNode;
        map.visited = new ArrayList<>();
        map.visited.add(map.startingNode);
        map.moves = new ArrayList<>();
        return map;
    }

    public static Map initializeMap(Map map) {
        map.currentNode = map.startingNode;
        map.visited = new ArrayList<>();
        map.visited.add(map.startingNode);
        map.moves = new ArrayList<>();
        return map;
    }

    /**
     * Returns the new current node on a legal step, -1 if that neighbour was already visited, or
     * the unchanged current node if it is not adjacent. Example: at 1 with edges {1:[2], 2:[1]}
     * and visited [1], move(2) records [1,2] and returns 2, then move(1) returns -1. edges needs a
     * key for currentNode, because getNeighbours would otherwise return null.
     */
    public Integer move(int node) {
        if (getNeighbours(currentNode).contains(node)) {
            if (visited.contains(node)) {
                return -1;
            }
            visited.add(node);
            moves.add(Arrays.asList(currentNode, node));
            currentNode = node;
        }
        return currentNode;
    }

    public void cancel() {
        if (moves.size() != 0) {
            // currentNode is an Integer, so this is remove(Object): it drops that node value, not
            // the element at that index.
            visited.remove(currentNode);
            currentNode = (Integer) moves.get(moves.size()-1).get(0);
            // Removal by equality drops the last pair, since no node is entered twice and so no
            // two pairs are equal.
            moves.remove(moves.get(moves.size()-1));
        }
    }

    public ArrayList<Integer> getNeighbours(int node) {
        return edges.get(node);
    }

    public void setNodes(ArrayList<Integer> nodes) {
        this.nodes = nodes;
    }

    public void setStartingNode(Integer startingNode) {
        this.startingNode = startingNode;
    }

    public void setEdges(HashMap<Integer, ArrayList<Integer>> edges) {
        this.edges = edges;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public void setCurrentNode(Integer currentNode) {
        this.currentNode = currentNode;
    }

    public ArrayList<Integer> getNodes() {
        return nodes;
    }

    public ArrayList<Integer> getVisited() {
        return visited;
    }

    public Integer getStartingNode() {
        return startingNode;
    }

    public HashMap<Integer, ArrayList<Integer>> getEdges() {
        return edges;
    }

    public String getPrize() {
        return prize;
    }

    @Override
    public String toString() {
        return "Map{" +
                "nodes=" + nodes +
                ", startingNode=" + startingNode +
                ", edges=" + edges +
                ", prize='" + prize + '\'' +
                ", currentNode=" + currentNode +
                ", visited=" + visited +
                '}';
    }
}
