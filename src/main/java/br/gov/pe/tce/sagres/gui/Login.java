/*
 * Starting Swing window of the application. main shows the frame and then calls conecta. conecta
 * reads the database settings and keeps them, with the EntityManagerFactory, in static fields that
 * the other screens use. It then creates the report tables when they are missing and fills the
 * unit combo box. If no unit is stored yet, a modal registration dialog opens and the list is
 * reloaded afterwards. Entrar needs a user name and a selected unit. It opens Principal with the
 * factory, the unit and the trimmed name, then disposes this window.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.entity.v2016.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.cadastros.CadCadastroGeral;
import br.gov.pi.tce.sagres.utils.ConfigDB;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Interface Gráfica de Login: o usuário informa o seu nome e escolhe a Unidade Gestora. É o
 * início do Sistema Sagres.
 *
 * @see JFrame
 */
public class Login extends JFrame {

    /**
     * Configuração do banco de dados lida de banco.properties.
     */
    public static ConfigDB configDB;

    /**
     * Fábrica de EntityManager criada na conexão com o banco de dados.
     */
    public static EntityManagerFactory entityManagerFactory;

    private JButton botaoEntrar;
    private JComboBox<UnidadeGestora> jCBUnidadeGestora;
    private JTextField jTFUsuario;

    public Login() {
        initComponents();
    }

    private void initComponents() {
        jTFUsuario = new JTextField(20);
        jCBUnidadeGestora = new JComboBox<UnidadeGestora>();
        botaoEntrar = new JButton("Entrar");

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Login - Sagres 2016 v." + Principal.VERSAO_SAGRES);
        setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());

        JPanel jPanel1 = new JPanel(new GridLayout(0, 2, 5, 5));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel1.add(new JLabel("Usuário:"));
        jPanel1.add(jTFUsuario);
        jPanel1.add(new JLabel("Unidade Gestora:"));
        jPanel1.add(jCBUnidadeGestora);
        jPanel1.add(new JLabel());
        botaoEntrar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoEntrarActionPerformed(evt);
            }
        });
        jPanel1.add(botaoEntrar);
        setContentPane(jPanel1);
        // Pressing Enter in any field triggers Entrar, because it is the root pane's default
        // button.
        getRootPane().setDefaultButton(botaoEntrar);

        // pack sizes the frame to its fields before setLocationRelativeTo(null) centres it on the
        // screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Lê banco.properties, cria a fábrica de EntityManager (que cria as tabelas das entidades),
     * cria num banco novo as tabelas lidas só pelos relatórios e preenche a lista de Unidades
     * Gestoras. Sem nenhuma Unidade Gestora cadastrada, abre antes o seu cadastro.
     */
    public void conecta() {
        try {
            configDB = new ConfigDB("banco.properties");
            Map<String, String> parametros = configDB.getParametrosBancoUG();
            Principal.URL_BANCO_UG = parametros.get("hibernate.connection.url");
            Principal.DRIVER_BANCO = parametros.get("hibernate.connection.driver_class");
            // The same parameter map configures the persistence unit "sagres", so JPA and ConfigDB
            // refer to the same database settings.
            entityManagerFactory = Persistence.createEntityManagerFactory("sagres", parametros);
            criaTabelasRelatorios();

            carregaUnidadesGestoras();
            // The dialog is modal. The list is reloaded after it so that a unit saved there
            // appears in the combo box.
            if (jCBUnidadeGestora.getItemCount() == 0) {
                JDialog dialog = new JDialog(this, "Cadastro de Unidade Gestora - Sagres 2016", true);
                Principal.showJDialog(new CadCadastroGeral(dialog), dialog, getClass());
                carregaUnidadesGestoras();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível abrir o banco de dados.\n" + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Executa tabelasRelatorios.sql quando a tabela TCE.BALANCETE ainda não existe.
     */
    private void criaTabelasRelatorios() throws Exception {
        ManipulaBD mBD = configDB.conecta();
        try {
            ResultSet rs = mBD.getConnection().getMetaData().getTables(null, "TCE", "BALANCETE", null);
            // An empty result means BALANCETE is absent. When BALANCETE exists the script is
            // skipped entirely, whatever other report tables exist.
            if (!rs.next()) {
                try (InputStream in = getClass().getResourceAsStream("/tabelasRelatorios.sql")) {
                    // The script is split on every semicolon and each nonblank piece runs as one
                    // update, so semicolons may appear only as statement separators.
                    for (String comando : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                        if (!comando.isBlank()) {
                            mBD.executeUpdate(comando);
                        }
                    }
                }
            }
        } finally {
            // Releases the connection whether the script ran, was skipped or failed.
            mBD.desconecta();
        }
    }

    /**
     * Reads the units sorted by code with a short-lived EntityManager. The combo shows each unit
     * through UnidadeGestora.toString as "code - description".
     */
    private void carregaUnidadesGestoras() {
        EntityManager em = entityManagerFactory.createEntityManager();
        List<UnidadeGestora> lista = em.createQuery("from UnidadeGestora order by codigoUG", UnidadeGestora.class)
                .getResultList();
        em.close();
        // Clearing first keeps a reload from adding the units twice.
        jCBUnidadeGestora.removeAllItems();
        for (UnidadeGestora ug : lista) {
            jCBUnidadeGestora.addItem(ug);
        }
        pack();
    }

    private void botaoEntrarActionPerformed(ActionEvent evt) {
        UnidadeGestora ug = (UnidadeGestora) jCBUnidadeGestora.getSelectedItem();
        // Names that are empty or only spaces are rejected, and an empty combo box yields a null
        // selection.
        if (jTFUsuario.getText().isBlank() || ug == null) {
            JOptionPane.showMessageDialog(this, "Informe o usuário e a Unidade Gestora.",
                    "Atenção...", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The name passed on is trimmed, so "  user1 " becomes "user1".
        Principal principal = new Principal(entityManagerFactory, ug, jTFUsuario.getText().trim());
        principal.setVisible(true);
        // dispose does not go through EXIT_ON_CLOSE, so the application keeps running in
        // Principal.
        dispose();
    }

    /**
     * Início do Sistema Sagres.
     */
    public static void main(String[] args) {
        // The frame is shown before conecta runs, so any connection error appears over a visible
        // window.
        Login login = new Login();
        login.setVisible(true);
        login.conecta();
    }

}//end Login
