#!/usr/bin/env bash
# Starts MariaDB with the Map table (installing it when missing), builds the service and puts
# the interpreter and its emoji map at /resources, then runs the given command with the
# database's env variables set: `bash setup.sh mvn test`, `bash setup.sh mvn jetty:run`.
set -e
cd "$(dirname "$0")"
command -v mariadbd >/dev/null || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server; }
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS maps; CREATE USER IF NOT EXISTS 'maps'@'localhost' IDENTIFIED BY 'maps';
    GRANT ALL ON maps.* TO 'maps'@'localhost';"
mariadb maps < src/main/resources/schema.sql
mvn -q -B -DskipTests package
mkdir -p /resources && cp target/interpreter.jar resources/emoji.csv /resources/
export MYSQL_URL=jdbc:mysql://127.0.0.1:3306/maps MYSQL_USER=maps MYSQL_PASSWORD=maps
exec "$@"
