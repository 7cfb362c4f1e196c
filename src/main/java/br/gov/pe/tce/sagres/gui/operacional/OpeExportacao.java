/*
 * Panel that exports the data to files in a chosen folder and lists the lines returned by
 * ExportadorArquivos in a text area. The static opeExportacao field points at the open instance.
 * The constructor sets it, and the dialog's windowClosed listener clears it, which happens only
 * once the dialog is disposed, not merely hidden. The competência label reads Principal's field
 * once, when the panel is built.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.importacao.ExportadorArquivos;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Operação de Exportação: gera na pasta escolhida os arquivos para o TCE.
 *
 * @see JPanel
 */
public class OpeExportacao extends JPanel {

    /**
     * Instância aberta, ou null quando a janela está fechada.
     */
    public static OpeExportacao opeExportacao;

    private final JDialog jDialog;
    private JTextArea jTALog;
    private JTextField jTFPasta;

    public OpeExportacao(JDialog dialog, Principal principal) {
        this.jDialog = dialog;
        opeExportacao = this;
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                opeExportacao = null;
            }
        });
        jTFPasta = new JTextField(40);
        jTALog = new JTextArea(20, 80);
        setLayout(new BorderLayout());
        add(new JLabel("Competência: " + principal.getJTFCompetencia().getText()), BorderLayout.NORTH);
        add(new JScrollPane(jTALog), BorderLayout.CENTER);
        add(OpeImportacao.painelPasta(jTFPasta, "Gerar", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoGerarActionPerformed(evt);
            }
        }), BorderLayout.SOUTH);
    }

    private void botaoGerarActionPerformed(ActionEvent evt) {
        // The log is cleared before each run, so only the latest export is shown.
        jTALog.setText("");
        try {
            // Each click builds a new exporter from Login's shared factory, and every returned
            // string becomes one log line.
            for (String linha : new ExportadorArquivos(Login.entityManagerFactory).exporta(new File(jTFPasta.getText()))) {
                jTALog.append(linha + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are appended after any lines already shown, using the exception's toString,
            // which includes its class name.
            jTALog.append("Não foi possível gerar os arquivos: " + e + "\n");
        }
    }

    /**
     * Returns the dialog passed to the constructor.
     */
    public JDialog getJFrame() {
        return jDialog;
    }

}//end OpeExportacao
