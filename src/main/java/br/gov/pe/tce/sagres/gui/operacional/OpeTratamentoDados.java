/*
 * Swing panel that, after a yes/no confirmation, deletes every record of the classes in CLASSES
 * whose mesReferencia and anoReferencia match the competência of Principal.unidadeGestora, and
 * shows a log of the deletions. trataDados walks the classes in array order with one
 * EntityManager. For each class it loads the matching records and removes them one by one, each in
 * its own transaction, so a failing record is rolled back and logged while the others are still
 * removed. The label shows the competência field's text as it was when the panel was built, while
 * the query and the confirmation read month and year at click time.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Tratamento de Dados: exclui os registros da competência para que os arquivos corrigidos possam
 * ser lidos novamente.
 *
 * @see JPanel
 */
public class OpeTratamentoDados extends JPanel {

    /**
     * Classes excluídas, na ordem em que podem ser excluídas.
     */
    private static final String[] CLASSES = {"MovimentoCredorDevedor", "PlanoContas", "CredorDevedor"};

    private JTextArea jTALog;

    public OpeTratamentoDados(JDialog dialog, Principal principal) {
        jTALog = new JTextArea(20, 80);
        JButton botaoExcluir = new JButton("Excluir dados da competência");
        botaoExcluir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoExcluirActionPerformed(evt);
            }
        });
        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel1.add(new JLabel("Competência: " + principal.getJTFCompetencia().getText()));
        jPanel1.add(botaoExcluir);
        setLayout(new BorderLayout());
        add(jPanel1, BorderLayout.NORTH);
        add(new JScrollPane(jTALog), BorderLayout.CENTER);
    }

    /**
     * Exclui, registro a registro, os dados da competência da Unidade Gestora e devolve o log.
     */
    private List<String> trataDados() {
        List<String> log = new ArrayList<String>();
        EntityManager em = Login.entityManagerFactory.createEntityManager();
        try {
            for (String classe : CLASSES) {
                int excluidos = 0;
                // The class name is concatenated into JPQL, so each entry of CLASSES must be an
                // entity name with mesReferencia and anoReferencia properties. The whole result is
                // loaded before any removal starts.
                List<?> registros = em.createQuery("from " + classe + " e where e.mesReferencia = :mes"
                        + " and e.anoReferencia = :ano")
                        .setParameter("mes", Principal.unidadeGestora.getMesReferencia())
                        .setParameter("ano", Principal.unidadeGestora.getAnoReferencia()).getResultList();
                for (Object registro : registros) {
                    try {
                        em.getTransaction().begin();
                        // merge gives a managed instance. This is needed because after an
                        // em.clear() for an earlier failure the loaded records are detached, and
                        // remove rejects detached entities.
                        em.remove(em.merge(registro));
                        em.getTransaction().commit();
                        // A record is counted only after its commit succeeds.
                        excluidos++;
                    } catch (RuntimeException e) {
                        if (em.getTransaction().isActive()) {
                            em.getTransaction().rollback();
                        }
                        // clear detaches everything, so nothing from the failed transaction stays
                        // in the persistence context; the next record is reattached by merge.
                        em.clear();
                        // The line names the record by its identifier and adds the exception text,
                        // e.g. "CredorDevedor: não foi possível excluir o registro 42 (...)".
                        log.add(classe + ": não foi possível excluir o registro "
                                + em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(registro)
                                + " (" + e.getMessage() + ").");
                    }
                }
                // One summary line per class is added even when nothing matched, e.g.
                // "PlanoContas: 0 registros excluídos."
                log.add(classe + ": " + excluidos + " registros excluídos.");
            }
        } finally {
            em.close();
        }
        return log;
    }

    private void botaoExcluirActionPerformed(ActionEvent evt) {
        // Nothing is deleted unless Yes is chosen. Choosing No or closing the dialog leaves the
        // log as it was.
        if (JOptionPane.showConfirmDialog(this, "Deseja excluir os dados da competência "
                + Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia() + "?",
                "Confirme a mensagem.", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            jTALog.setText("");
            for (String linha : trataDados()) {
                jTALog.append(linha + "\n");
            }
        }
    }

}//end OpeTratamentoDados
