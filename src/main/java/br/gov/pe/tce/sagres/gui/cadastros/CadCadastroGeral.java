/*
 * Swing panel, hosted in a dialog, for creating or editing a UnidadeGestora. The combo box holds
 * the NOVA_UG placeholder string followed by the stored units. Choosing a unit copies its fields
 * into the text fields, and choosing the placeholder clears them. Salvar copies the fields into
 * the selected unit or a new one and validates it with Bean Validation. It then either shows every
 * message or merges the unit in a transaction and reloads the list with the saved unit selected.
 * Each database access opens and closes its own EntityManager from Login's static factory, so
 * Login.conecta must have run first.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.entity.v2016.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.Login;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;

/**
 * Cadastro de Unidade Gestora: escolhe uma Unidade Gestora cadastrada, ou uma nova, e grava o seu
 * código, descrição e competência (mês e ano).
 *
 * @see JPanel
 */
public class CadCadastroGeral extends JPanel {

    /**
     * Placeholder item that stands for an unsaved unit. It is always the first item, which is why
     * the combo box holds Object.
     */
    private static final String NOVA_UG = "Nova Unidade Gestora";

    private final JDialog jDialog;
    private JButton botaoSalvar;
    private JComboBox<Object> jCBUnidadeGestora;
    private JLabel jLbMensagem;
    private JTextField jTFAno;
    private JTextField jTFCodigoUG;
    private JTextField jTFDescricao;
    private JTextField jTFMes;

    public CadCadastroGeral(JDialog dialog) {
        this.jDialog = dialog;
        initComponents();
        carregaUnidadesGestoras(NOVA_UG);
    }

    private void initComponents() {
        jCBUnidadeGestora = new JComboBox<Object>();
        jTFCodigoUG = new JTextField(7);
        jTFDescricao = new JTextField(30);
        jTFMes = new JTextField(2);
        jTFAno = new JTextField(4);
        jLbMensagem = new JLabel(" ");
        botaoSalvar = new JButton("Salvar");

        setLayout(new BorderLayout());
        JPanel jPanel1 = new JPanel(new GridLayout(0, 2, 5, 5));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel1.add(new JLabel("Unidade Gestora:"));
        jPanel1.add(jCBUnidadeGestora);
        jPanel1.add(new JLabel("Código:"));
        jPanel1.add(jTFCodigoUG);
        jPanel1.add(new JLabel("Descrição:"));
        jPanel1.add(jTFDescricao);
        jPanel1.add(new JLabel("Mês de referência:"));
        jPanel1.add(jTFMes);
        jPanel1.add(new JLabel("Ano de referência:"));
        jPanel1.add(jTFAno);
        jPanel1.add(new JLabel());
        jPanel1.add(botaoSalvar);
        add(jPanel1, BorderLayout.CENTER);
        add(jLbMensagem, BorderLayout.SOUTH);

        jCBUnidadeGestora.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCBUnidadeGestoraActionPerformed(evt);
            }
        });
        botaoSalvar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoSalvarActionPerformed(evt);
            }
        });
    }

    /**
     * Rebuilds the combo box and selects an item. The list holds freshly loaded objects and
     * UnidadeGestora does not override equals, so a unit argument is swapped for the loaded
     * instance with the same id. For example, the merged unit with id 5 becomes the loaded one
     * with id 5, which setSelectedItem can then find.
     */
    private void carregaUnidadesGestoras(Object selecionada) {
        EntityManager em = Login.entityManagerFactory.createEntityManager();
        // Clearing and adding items changes the selection, and the action listener refills the
        // text fields to match.
        jCBUnidadeGestora.removeAllItems();
        jCBUnidadeGestora.addItem(NOVA_UG);
        for (UnidadeGestora ug : em.createQuery("from UnidadeGestora order by codigoUG", UnidadeGestora.class)
                .getResultList()) {
            jCBUnidadeGestora.addItem(ug);
            if (selecionada instanceof UnidadeGestora
                    && ug.getIdUnidadeGestora().equals(((UnidadeGestora) selecionada).getIdUnidadeGestora())) {
                selecionada = ug;
            }
        }
        em.close();
        // Passing NOVA_UG selects the placeholder and leaves empty fields for a new unit.
        jCBUnidadeGestora.setSelectedItem(selecionada);
    }

    private void jCBUnidadeGestoraActionPerformed(ActionEvent evt) {
        Object selecionada = jCBUnidadeGestora.getSelectedItem();
        // The placeholder, or the null selection left by removeAllItems, maps to an empty
        // UnidadeGestora whose null fields clear the text fields.
        UnidadeGestora ug = selecionada instanceof UnidadeGestora ? (UnidadeGestora) selecionada : new UnidadeGestora();
        jTFCodigoUG.setText(ug.getCodigoUG());
        jTFDescricao.setText(ug.getDescricao());
        // A null number becomes an empty field, and any other number becomes its plain decimal
        // text.
        jTFMes.setText(ug.getMesReferencia() == null ? "" : ug.getMesReferencia().toString());
        jTFAno.setText(ug.getAnoReferencia() == null ? "" : ug.getAnoReferencia().toString());
    }

    private void botaoSalvarActionPerformed(ActionEvent evt) {
        Object selecionada = jCBUnidadeGestora.getSelectedItem();
        // The selected combo item itself is changed, not a copy, so its displayed code and
        // description follow the new values.
        UnidadeGestora ug = selecionada instanceof UnidadeGestora ? (UnidadeGestora) selecionada : new UnidadeGestora();
        // Blank text becomes null so that @NotNull reports it instead of spaces being stored.
        ug.setCodigoUG(jTFCodigoUG.getText().isBlank() ? null : jTFCodigoUG.getText().trim());
        ug.setDescricao(jTFDescricao.getText().isBlank() ? null : jTFDescricao.getText().trim());
        ug.setMesReferencia(numero(jTFMes));
        ug.setAnoReferencia(numero(jTFAno));

        // The TreeSet sorts the messages and drops duplicates, so two violations with the same
        // text appear once.
        Set<String> mensagens = new TreeSet<String>();
        for (ConstraintViolation<UnidadeGestora> violacao
                : Validation.buildDefaultValidatorFactory().getValidator().validate(ug)) {
            mensagens.add(violacao.getMessage());
        }
        if (!mensagens.isEmpty()) {
            // Messages are joined with <br> inside <html> so the JLabel shows one per line, and
            // pack enlarges the dialog to fit them.
            jLbMensagem.setText("<html>" + String.join("<br>", mensagens) + "</html>");
            jDialog.pack();
            return;
        }
        EntityManager em = Login.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // merge inserts a unit whose id is null or updates the stored one. It returns the managed
        // copy, which carries the generated id, and that copy is used from here on.
        ug = em.merge(ug);
        em.getTransaction().commit();
        em.close();
        jLbMensagem.setText("Unidade Gestora gravada.");
        // Reloading with the merged unit selects it by id, so a newly created unit replaces the
        // placeholder as the selection.
        carregaUnidadesGestoras(ug);
    }

    private static Short numero(JTextField campo) {
        try {
            return Short.valueOf(campo.getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

}//end CadCadastroGeral
