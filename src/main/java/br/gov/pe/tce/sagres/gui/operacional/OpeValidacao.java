/*
 * Swing panel that checks every stored record of the exported classes against their Bean
 * Validation constraints and lists the violations. valida takes the classes from
 * ExportadorArquivos.classesExportacao and loads each class's rows through its named query
 * "<SimpleName>.orderById". It adds one line per violated constraint. The button handler then
 * prints those lines, a single "no inconsistencies" line when the list is empty, or the exception
 * when loading or validation fails.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.importacao.ExportadorArquivos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Validação dos dados cadastrados: aplica as regras das entidades a cada registro gravado das
 * classes geradas para o TCE.
 *
 * @see JPanel
 */
public class OpeValidacao extends JPanel {

    private JTextArea jTALog;

    public OpeValidacao(JDialog dialog) {
        jTALog = new JTextArea(20, 80);
        JButton botaoValidar = new JButton("Validar");
        botaoValidar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoValidarActionPerformed(evt);
            }
        });
        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel1.add(botaoValidar);
        setLayout(new BorderLayout());
        add(jPanel1, BorderLayout.NORTH);
        add(new JScrollPane(jTALog), BorderLayout.CENTER);
    }

    /**
     * Cada violação como "registro: mensagem".
     */
    private List<String> valida() throws ClassNotFoundException {
        List<String> inconsistencias = new ArrayList<String>();
        // Validation only reads the loaded records; nothing is written back to the database.
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        EntityManager em = Login.entityManagerFactory.createEntityManager();
        try {
            // Every class named in ClasseExportacao must exist in the EntityTCE package and
            // declare a named query "<SimpleName>.orderById". Otherwise the exception ends the run
            // and no partial list is returned.
            for (Class<?> classe : ExportadorArquivos.classesExportacao(em)) {
                for (Object registro : em.createNamedQuery(classe.getSimpleName() + ".orderById").getResultList()) {
                    for (ConstraintViolation<Object> violacao : validator.validate(registro)) {
                        // A record with two violations gives two lines, each built from the class
                        // name, the record's toString and the message, e.g. "Empresa - <registro>:
                        // <mensagem>".
                        inconsistencias.add(classe.getSimpleName() + " - " + registro + ": " + violacao.getMessage());
                    }
                }
            }
        } finally {
            em.close();
        }
        return inconsistencias;
    }

    private void botaoValidarActionPerformed(ActionEvent evt) {
        jTALog.setText("");
        try {
            List<String> inconsistencias = valida();
            if (inconsistencias.isEmpty()) {
                jTALog.append("Nenhuma inconsistência encontrada nos dados cadastrados.\n");
            }
            for (String linha : inconsistencias) {
                jTALog.append(linha + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The whole exception text is shown here, including its class name, not just the
            // message.
            jTALog.append("Não foi possível validar os dados: " + e + "\n");
        }
    }

}//end OpeValidacao
