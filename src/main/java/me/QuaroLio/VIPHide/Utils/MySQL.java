package me.QuaroLio.VIPHide.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import me.QuaroLio.VIPHide.VIPHide;

public class MySQL {

    private final String url;
    private final String user;
    private final String pass;
    private Connection connection;

    public MySQL(VIPHide plugin, String host, int port, String database, String user, String pass) {
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.user = user;
        this.pass = pass;
    }

    public void openConnection() throws SQLException {
        connection = DriverManager.getConnection(url, user, pass);
    }

    public Connection getConnection() {
        return connection;
    }

    // True when there is no open connection, so the caller must open one.
    public boolean checkConnection() throws SQLException {
        return connection == null || connection.isClosed();
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table and its columns as they are; name and
     * columns go into the SQL unchanged.
     */
    public void createTable(String name, String columns) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.executeUpdate("CREATE TABLE IF NOT EXISTS " + name + " (" + columns + ")");
        }
    }

    // Opens the connection again when it was closed; a failure is printed.
    public void updateSQL(String sql) {
        try {
            if (checkConnection()) openConnection();
            try (Statement st = connection.createStatement()) {
                st.executeUpdate(sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
