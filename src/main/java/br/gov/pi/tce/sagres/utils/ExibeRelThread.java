package br.gov.pi.tce.sagres.utils;

import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Preenche e exibe um relatório em uma janela própria, fora da thread da interface.
 */
public class ExibeRelThread extends Thread {

    /**
     * Set by exibeRelatorioTabelas, which has to be called before start(), since run() reads these
     * fields.
     */
    private String path;
    private Map parametros;
    private String url;
    private String driver;
    private String usuario;
    private String senha;

    public ExibeRelThread(String nome) {
        super(nome);
    }

    /**
     * Guarda o relatório (caminho sem ".jrxml"), os parâmetros e a conexão usados por run().
     */
    public void exibeRelatorioTabelas(String path, Map parametros, String url, String driver,
            String usuario, String senha) {
        this.path = path;
        this.parametros = parametros;
        this.url = url;
        this.driver = driver;
        this.usuario = usuario;
        this.senha = senha;
    }

    /**
     * Preenche o relatório com os dados do banco.
     */
    private JasperPrint preencheRelatorio() throws Exception {
        // Each report gets its own connection, closed in finally once filling ends; the viewer
        // only uses the filled JasperPrint.
        ManipulaBD mBD = new ManipulaBD(usuario, senha, url, driver);
        try {
            // The .jrxml is compiled again on every run, so edits to the file show up without a
            // rebuild.
            return JasperFillManager.fillReport(JasperCompileManager.compileReport(path + ".jrxml"),
                    parametros, mBD.getConnection());
        } finally {
            mBD.desconecta();
        }
    }

    @Override
    public void run() {
        // This thread has no caller to throw to, so any failure is reported in a dialog.
        try {
            // false keeps the JVM running when the viewer window is closed.
            JasperViewer.viewReport(preencheRelatorio(), false);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Não foi possível exibir o relatório.\n" + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

}//end ExibeRelThread
