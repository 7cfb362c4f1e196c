package br.gov.pi.tce.sagres.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Configuração do banco de dados lida de um arquivo de propriedades (banco.properties): url,
 * driver, usuario, senha e embutido.
 */
public class ConfigDB {

    private final Properties propriedades = new Properties();

    /**
     * Carrega a configuração do arquivo informado.
     */
    public ConfigDB(String arquivo) throws IOException {
        // The stream is closed once the properties are read, even when load fails; a missing file
        // raises IOException here, not at connection time.
        try (InputStream in = new FileInputStream(arquivo)) {
            propriedades.load(in);
        }
    }

    public String getUsuario() {
        return propriedades.getProperty("usuario");
    }

    public String getSenha() {
        return propriedades.getProperty("senha");
    }

    /**
     * Indica se o banco é o Derby embutido no sistema.
     */
    public boolean isBancoEmbutido() {
        // parseBoolean gives false for a missing or unrecognised value, so only "true", in any
        // case, marks the database as embedded.
        return Boolean.parseBoolean(propriedades.getProperty("embutido"));
    }

    /**
     * Parâmetros de conexão no formato das propriedades do Hibernate.
     */
    public Map<String, String> getParametrosBancoUG() {
        Map<String, String> parametros = new HashMap<String, String>();
        // A missing key is put as a null value, not left out of the map.
        parametros.put("hibernate.connection.url", propriedades.getProperty("url"));
        parametros.put("hibernate.connection.driver_class", propriedades.getProperty("driver"));
        parametros.put("hibernate.connection.username", getUsuario());
        parametros.put("hibernate.connection.password", getSenha());
        return parametros;
    }

    /**
     * Nova conexão JDBC com o banco de dados configurado.
     */
    public ManipulaBD conecta() throws ClassNotFoundException, SQLException {
        return new ManipulaBD(getUsuario(), getSenha(), propriedades.getProperty("url"), propriedades.getProperty("driver"));
    }

}//end ConfigDB
