/*
 * Swing panel that, when its button is pressed, compacts every ordinary table of the TCE schema in
 * the Derby database and lists each compacted table in a text area. The button handler clears the
 * log and calls compactaTabelas. That method opens a connection from Login.configDB, reads the
 * table names from the Derby system catalog, calls SYSCS_COMPRESS_TABLE once per name through one
 * prepared call and then disconnects. The handler writes one line per returned name, or the error
 * message if any step throws.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Manutenção do banco de dados embutido (Derby): compacta cada tabela do esquema TCE.
 *
 * @see JPanel
 */
public class OpeManutencaoDerbyDB extends JPanel {

    /**
     * Log area, cleared at the start of each run so it only shows the latest result.
     */
    private JTextArea jTALog;

    public OpeManutencaoDerbyDB(JDialog dialog) {
        jTALog = new JTextArea(20, 60);
        JButton botaoExecutar = new JButton("Executar");
        botaoExecutar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoExecutarActionPerformed(evt);
            }
        });
        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel1.add(botaoExecutar);
        setLayout(new BorderLayout());
        add(jPanel1, BorderLayout.NORTH);
        add(new JScrollPane(jTALog), BorderLayout.CENTER);
    }

    /**
     * Compacta as tabelas com SYSCS_UTIL.SYSCS_COMPRESS_TABLE e devolve os seus nomes.
     */
    private static List<String> compactaTabelas() throws Exception {
        // The whole list of names is read before any CALL runs on the same connection.
        List<String> tabelas = new ArrayList<String>();
        ManipulaBD mBD = Login.configDB.conecta();
        try {
            // TABLETYPE 'T' keeps only user tables and leaves out system tables and views. ORDER
            // BY fixes both the order of compaction and the order of the log lines.
            ResultSet rs = mBD.consulta("SELECT t.TABLENAME FROM SYS.SYSTABLES t JOIN SYS.SYSSCHEMAS s"
                    + " ON t.SCHEMAID = s.SCHEMAID WHERE s.SCHEMANAME = 'TCE' AND t.TABLETYPE = 'T' ORDER BY t.TABLENAME");
            while (rs.next()) {
                tabelas.add(rs.getString(1));
            }
            // The literal 1 is Derby's sequential flag, which rebuilds the indexes one at a time.
            CallableStatement cs = mBD.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?, ?, 1)");
            for (String tabela : tabelas) {
                // Schema and table are bound again on every pass. With an empty list no CALL runs
                // and an empty list is returned.
                cs.setString(1, "TCE");
                cs.setString(2, tabela);
                cs.execute();
            }
            cs.close();
        } finally {
            // Runs on success and on failure, so the connection is released even when a compaction
            // throws; the exception still reaches the button handler.
            mBD.desconecta();
        }
        return tabelas;
    }

    private void botaoExecutarActionPerformed(ActionEvent evt) {
        jTALog.setText("");
        try {
            for (String tabela : compactaTabelas()) {
                jTALog.append("Tabela TCE." + tabela + " compactada.\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Tables compacted before the failure are not listed, because compactaTabelas returns
            // its list only on success.
            jTALog.append("Não foi possível executar a manutenção: " + e.getMessage() + "\n");
        }
    }

}//end OpeManutencaoDerbyDB
