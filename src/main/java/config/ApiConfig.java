/*
 * Holds the mutable base URL that APIService reads on every request.
 */
package config;

public class ApiConfig {
    /**
     * 接口地址，登录页的服务器切换会改它
     */
    public static String baseUrl = "http://api.learning.example/";
}
