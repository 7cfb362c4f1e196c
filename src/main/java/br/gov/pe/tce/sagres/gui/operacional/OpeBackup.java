/*
 * Panel that backs up the embedded Derby database into a folder typed or chosen by the user. It
 * reuses OpeImportacao.painelPasta for the folder row. Its button runs the backup and reports
 * either the folder used or the exception message in a label.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.CallableStatement;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Backup do banco de dados embutido (Derby) em uma pasta escolhida pelo usuário.
 *
 * @see JPanel
 */
public class OpeBackup extends JPanel {

    private JLabel jLbMensagem;
    private JTextField jTFPasta;

    public OpeBackup(JDialog dialog) {
        jTFPasta = new JTextField(40);
        jLbMensagem = new JLabel(" ");
        setLayout(new BorderLayout());
        add(OpeImportacao.painelPasta(jTFPasta, "Realizar Backup", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoBackupActionPerformed(evt);
            }
        }), BorderLayout.NORTH);
        add(jLbMensagem, BorderLayout.SOUTH);
    }

    /**
     * Copia o banco de dados em uso para a pasta com SYSCS_UTIL.SYSCS_BACKUP_DATABASE.
     */
    private static void realizaBackup(File pasta) throws Exception {
        // Opens a plain connection from Login.configDB, so Login.conecta must have run. The
        // connection is released in finally even when the call fails.
        ManipulaBD mBD = Login.configDB.conecta();
        try {
            // Derby's backup procedure takes the target directory as its only argument, and the
            // absolute path is resolved against this application's working directory.
            CallableStatement cs = mBD.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)");
            cs.setString(1, pasta.getAbsolutePath());
            cs.execute();
            cs.close();
        } finally {
            mBD.desconecta();
        }
    }

    private void botaoBackupActionPerformed(ActionEvent evt) {
        File pasta = new File(jTFPasta.getText());
        try {
            realizaBackup(pasta);
            jLbMensagem.setText("Backup realizado em " + pasta.getAbsolutePath() + ".");
        } catch (Exception e) {
            e.printStackTrace();
            jLbMensagem.setText("Não foi possível realizar o backup: " + e.getMessage());
        }
    }

}//end OpeBackup
