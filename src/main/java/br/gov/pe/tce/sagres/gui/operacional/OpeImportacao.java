/*
 * Panel that imports the intermediate files of a chosen folder through ImportadorArquivos and
 * lists the returned lines in a text area. As in OpeExportacao, the static opeImportacao field
 * holds the open instance and is cleared by windowClosed once the dialog is disposed. The class
 * also provides painelPasta, the folder row shared with OpeBackup and OpeExportacao. There, the
 * folder button fills the text field and the operation button runs the caller's listener.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.importacao.ImportadorArquivos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Operação de Importação: lê os arquivos intermediários de uma pasta para o banco de dados.
 *
 * @see JPanel
 */
public class OpeImportacao extends JPanel {

    /**
     * Instância aberta, ou null quando a janela está fechada.
     */
    public static OpeImportacao opeImportacao;

    private final JDialog jDialog;
    private JTextArea jTALog;
    private JTextField jTFPasta;

    public OpeImportacao(JDialog dialog) {
        this.jDialog = dialog;
        // Opening a second window replaces this reference, and closing either window sets it to
        // null.
        opeImportacao = this;
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                opeImportacao = null;
            }
        });
        jTFPasta = new JTextField(40);
        jTALog = new JTextArea(20, 80);
        setLayout(new BorderLayout());
        add(painelPasta(jTFPasta, "Importar", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoImportarActionPerformed(evt);
            }
        }), BorderLayout.NORTH);
        add(new JScrollPane(jTALog), BorderLayout.CENTER);
    }

    /**
     * Linha com a pasta, o botão que a escolhe e o botão da operação.
     */
    static JPanel painelPasta(final JTextField jTFPasta, String operacao, ActionListener acao) {
        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel1.add(new JLabel("Pasta:"));
        jPanel1.add(jTFPasta);
        JButton botaoPasta = new JButton("Escolher...");
        botaoPasta.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The chooser opens at the folder already typed and lets only directories be
                // picked. Cancelling leaves the field unchanged.
                JFileChooser chooser = new JFileChooser(jTFPasta.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(jTFPasta) == JFileChooser.APPROVE_OPTION) {
                    jTFPasta.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        jPanel1.add(botaoPasta);
        JButton botaoOperacao = new JButton(operacao);
        // The caller's listener is attached unchanged, so when clicked it reads the folder from
        // the same text field.
        botaoOperacao.addActionListener(acao);
        jPanel1.add(botaoOperacao);
        return jPanel1;
    }

    private void botaoImportarActionPerformed(ActionEvent evt) {
        // The log is cleared first, so only the lines of the latest import are shown.
        jTALog.setText("");
        // Each click builds a new importer from Login's shared factory, and every returned string
        // is appended as one log line.
        for (String linha : new ImportadorArquivos(Login.entityManagerFactory).importa(new File(jTFPasta.getText()))) {
            jTALog.append(linha + "\n");
        }
    }

    /**
     * Returns the dialog passed to the constructor.
     */
    public JDialog getJFrame() {
        return jDialog;
    }

}//end OpeImportacao
