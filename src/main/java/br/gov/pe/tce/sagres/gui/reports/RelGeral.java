package br.gov.pe.tce.sagres.gui.reports;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Painel que exibe um relatório de reports/, preenchido com os dados da competência da Unidade
 * Gestora.
 *
 * @see JPanel
 */
public class RelGeral extends JPanel {

    /**
     * Relatório aberto, ou null quando a sua janela está fechada.
     */
    public static RelGeral relGeral;

    private final JFrame jFrame;

    /**
     * Preenche o relatório e o exibe no painel.
     *
     * @param query consulta que substitui a do relatório, quando não vazia
     * @param atributoAno coluna do ano de referência na consulta do relatório
     * @param atributoMes coluna do mês de referência na consulta do relatório
     */
    public RelGeral(JFrame frame, String relatorio, Map parametros, String query, String atributoAno,
            String atributoMes) {
        this.jFrame = frame;
        // The static field refers to the most recently built panel. windowClosed fires only when
        // the frame is disposed, not when it is merely hidden.
        relGeral = this;
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                relGeral = null;
            }
        });
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(1000, 700));
        try {
            // If filling fails, the panel stays empty and only the error dialog is shown.
            add(new JRViewer(preencheRelatorio(relatorio, parametros, query, atributoAno, atributoMes)),
                    BorderLayout.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(frame, "Não foi possível gerar o relatório.\n" + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Preenche reports/relatorio.jrxml; ANO_REFERENCIA e MES_REFERENCIA são a competência da Unidade
     * Gestora e ATRIBUTO_ANO e ATRIBUTO_MES as colunas que a consulta do relatório filtra.
     */
    private static JasperPrint preencheRelatorio(String relatorio, Map parametros, String query,
            String atributoAno, String atributoMes) throws Exception {
        // The path is relative to the working directory, and the design is loaded and compiled
        // again on every call.
        JasperDesign design = JRXmlLoader.load("reports/" + relatorio + ".jrxml");
        // A null or empty query keeps the query stored in the jrxml.
        if (query != null && !query.isEmpty()) {
            JRDesignQuery consulta = new JRDesignQuery();
            consulta.setText(query);
            design.setQuery(consulta);
        }
        // The caller's map is changed in place. These four keys are overwritten on every call, so
        // a reused map always carries the current competência.
        parametros.put("ANO_REFERENCIA", Principal.unidadeGestora.getAnoReferencia());
        parametros.put("MES_REFERENCIA", Principal.unidadeGestora.getMesReferencia());
        parametros.put("ATRIBUTO_ANO", atributoAno);
        parametros.put("ATRIBUTO_MES", atributoMes);
        ManipulaBD mBD = Login.configDB.conecta();
        try {
            // The connection is released as soon as filling returns. The JasperPrint already holds
            // the filled pages, so the viewer does not use the connection.
            return JasperFillManager.fillReport(JasperCompileManager.compileReport(design), parametros,
                    mBD.getConnection());
        } finally {
            mBD.desconecta();
        }
    }

    public JFrame getJFrame() {
        return jFrame;
    }

}//end RelGeral
