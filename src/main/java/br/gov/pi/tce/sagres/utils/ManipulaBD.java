package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Conexão JDBC com o banco de dados para consultas e comandos SQL.
 */
public class ManipulaBD {

    private final Connection connection;

    public ManipulaBD(String usuario, String senha, String url, String driver)
            throws ClassNotFoundException, SQLException {
        // Loads the driver class so DriverManager can find it; a wrong name raises
        // ClassNotFoundException before any connection is tried.
        Class.forName(driver);
        connection = DriverManager.getConnection(url, usuario, senha);
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Executa a consulta e devolve o seu resultado.
     */
    public ResultSet consulta(String sql) throws SQLException {
        // The ResultSet can be read only until desconecta closes the connection.
        return connection.createStatement().executeQuery(sql);
    }

    /**
     * Executa o comando e devolve o número de registros afetados.
     */
    public int executeUpdate(String sql) throws SQLException {
        return connection.createStatement().executeUpdate(sql);
    }

    public void desconecta() throws SQLException {
        connection.close();
    }

}//end ManipulaBD
