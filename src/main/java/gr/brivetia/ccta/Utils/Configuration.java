/*
 * Holds the backend base URL in a static string that any class can read or reassign.
 */
package gr.brivetia.ccta.Utils;

public class Configuration {
    public static String BackendUrl = "https://backend.example/API/";
}
