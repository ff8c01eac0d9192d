package com.calrirex.api;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

/**
 * Initial endpoint of the RESTFul Application.
 */
@ApplicationPath("/api")
public class HelloApplication extends Application {
}
