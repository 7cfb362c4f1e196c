/*
 * Test support that starts the application once, through its own login window, and then helps the
 * tests in three ways. It finds Swing components by class and button text, including items inside
 * menus. It answers JOptionPane questions while an action runs on the event thread. It runs SQL on
 * the test database and writes intermediate files in the fixed-width layout the importer reads.
 * entra keeps the Principal window in a static field, so every test in the run shares one window,
 * one unit and one database. Tests that need known data call limpa and then import base() through
 * pasta.
 */
package br.gov.pe.tce.sagres;

import br.gov.pe.tce.sagres.entity.v2016.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ConfigDB;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.Timer;

/**
 * Starts the system once per test run as a user does (a unit registered, Login, "Entrar"), and
 * the helpers the tests share: SQL on the test database and intermediate-file rows.
 */
public final class Sistema {

    /**
     * Set by the first entra that finds a visible Principal; stays null until then.
     */
    private static Principal principal;

    /**
     * Synchronized so that concurrent callers start the system only once. Unit 201001, competência
     * 3/2016, is persisted and committed through a factory of its own, built from banco.properties
     * and closed before the login window opens. The login then gets the user name in its first
     * text field and a click on Entrar. If no visible Principal is found, null is returned and the
     * next call runs the whole start again.
     */
    public static synchronized Principal entra() throws Exception {
        if (principal == null) {
            EntityManagerFactory emf = Persistence.createEntityManagerFactory("sagres",
                    new ConfigDB("banco.properties").getParametrosBancoUG());
            EntityManager em = emf.createEntityManager();
            em.getTransaction().begin();
            UnidadeGestora ug = new UnidadeGestora();
            ug.setCodigoUG("201001");
            ug.setDescricao("Prefeitura de Teste");
            ug.setMesReferencia((short) 3);
            ug.setAnoReferencia((short) 2016);
            em.persist(ug);
            em.getTransaction().commit();
            emf.close();

            Login login = new Login();
            login.setVisible(true);
            login.conecta();
            // With a null text, componente returns the first JTextField in component order, used
            // here as the user field.
            componente(login, JTextField.class, null).setText("tester");
            componente(login, AbstractButton.class, "Entrar").doClick();
            // When several visible Principal frames exist, the last one in Frame.getFrames() order
            // is kept.
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof Principal && frame.isVisible()) {
                    principal = (Principal) frame;
                }
            }
        }
        return principal;
    }

    /**
     * The components of the class inside the container (menus included), in order.
     */
    public static <T extends Component> List<T> componentes(Container container, Class<T> classe) {
        List<T> lista = new ArrayList<T>();
        // A MenuElement's children come from getSubElements, because a JMenu keeps its items in a
        // popup menu that is not one of its child components. Other containers use getComponents.
        // The walk is depth first, with each component listed before its descendants, so a
        // JMenuBar yields each menu, then its popup, then the items.
        for (Component c : container instanceof MenuElement ? elementos((MenuElement) container) : container.getComponents()) {
            if (classe.isInstance(c)) {
                lista.add(classe.cast(c));
            }
            if (c instanceof Container) {
                lista.addAll(componentes((Container) c, classe));
            }
        }
        return lista;
    }

    /**
     * The first component of the class (a button or menu item with the text, when given).
     */
    public static <T extends Component> T componente(Container container, Class<T> classe, String texto) {
        for (T c : componentes(container, classe)) {
            // When texto is given, each match is cast to AbstractButton, so classe must then be a
            // button type; a JTextField class would throw ClassCastException. A null texto takes
            // the first match.
            if (texto == null || texto.equals(((AbstractButton) c).getText())) {
                return c;
            }
        }
        // Null when nothing matches; a caller that chains doClick or getText then gets a
        // NullPointerException.
        return null;
    }

    private static Component[] elementos(MenuElement menu) {
        MenuElement[] filhos = menu.getSubElements();
        Component[] componentes = new Component[filhos.length];
        for (int i = 0; i < filhos.length; i++) {
            componentes[i] = filhos[i].getComponent();
        }
        return componentes;
    }

    /**
     * Does the action on the event thread, as a user's click is done there, and answers each
     * question (JOptionPane) that it asks with the option from a timer on that thread: there the
     * answer comes only while the question waits for it.
     */
    public static void responde(Object opcao, Runnable acao) throws Exception {
        // Every 100 ms the timer looks through all windows. For each visible JDialog holding a
        // JOptionPane, it calls setValue, which closes that dialog and makes the waiting call
        // return the option.
        Timer resposta = new Timer(100, e -> {
            for (Window janela : Window.getWindows()) {
                JOptionPane pergunta = janela instanceof JDialog && janela.isVisible()
                        ? componente((JDialog) janela, JOptionPane.class, null) : null;
                if (pergunta != null) {
                    pergunta.setValue(opcao);
                }
            }
        });
        resposta.start();
        try {
            // invokeAndWait blocks this thread until acao ends. A modal question inside acao keeps
            // pumping events, which is how the timer's ticks reach it. An exception from acao
            // comes back wrapped in InvocationTargetException.
            EventQueue.invokeAndWait(acao);
        } finally {
            // Stopped in finally, so a failing action leaves no timer answering later dialogs.
            resposta.stop();
        }
    }

    /**
     * Runs the commands in order on one new connection. With JDBC's default auto-commit, each
     * command takes effect at once, and a failing command stops the rest with its SQLException.
     */
    public static void executa(String... comandos) throws Exception {
        ManipulaBD mBD = conexao();
        for (String comando : comandos) {
            mBD.executeUpdate(comando);
        }
        mBD.desconecta();
    }

    /**
     * Each row becomes one line, its columns joined by '|' and ended by '\n'. A SQL NULL prints as
     * null, and an empty result gives the empty string. For example, the GRUPOCONTA query in
     * PrincipalTest yields 1|Ativo\n2|Passivo\n and so on, for five rows.
     */
    public static String consulta(String sql) throws Exception {
        ManipulaBD mBD = conexao();
        StringBuilder linhas = new StringBuilder();
        ResultSet rs = mBD.consulta(sql);
        while (rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                linhas.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            linhas.append('\n');
        }
        mBD.desconecta();
        return linhas.toString();
    }

    private static ManipulaBD conexao() throws Exception {
        return Login.configDB.conecta();
    }

    /**
     * Movements are cleared first, then accounts, credores/devedores and companies. Each table is
     * emptied before the tables its rows point to: the joins in ImportadorArquivosTest link
     * movements to the other three, and accounts to companies. Other tables, such as UGESTORA,
     * keep their rows.
     */
    public static void limpa() throws Exception {
        executa("DELETE FROM TCE.MOVIMENTOCREDORDEVEDOR", "DELETE FROM TCE.PLANOCONTAS",
                "DELETE FROM TCE.CREDORDEVEDOR", "DELETE FROM TCE.EMPRESAS");
    }

    /**
     * A new folder with the files Empresa.txt, PlanoContas.txt, CredorDevedor.txt and
     * MovimentoCredorDevedor.txt holding the given rows; a null file is not written.
     */
    public static File pasta(String[]... arquivos) throws Exception {
        // A new temporary directory on each call, so an import never sees files from an earlier
        // test.
        File pasta = Files.createTempDirectory("arquivos").toFile();
        String[] nomes = {"Empresa", "PlanoContas", "CredorDevedor", "MovimentoCredorDevedor"};
        // arquivos is read by position in nomes, so four arrays are needed even when some are
        // null; pasta(base()) passes base's four in that order.
        for (int i = 0; i < nomes.length; i++) {
            if (arquivos[i] != null) {
                // Lines are joined with '\n', end with one more, and are written in ISO-8859-1. An
                // empty array gives a file holding a single empty line.
                Files.writeString(new File(pasta, nomes[i] + ".txt").toPath(), String.join("\n", arquivos[i]) + "\n",
                        java.nio.charset.StandardCharsets.ISO_8859_1);
            }
        }
        return pasta;
    }

    /**
     * Two companies, two accounts, two credores/devedores and a movement of each, competência 3/2016.
     */
    public static String[][] base() {
        // Account 1001 is in group 1 and 1002 in group 5. A credor/devedor line is just its
        // eight-character code. The two movement values add up to 1234.56 + 100.44 = 1335.00, the
        // sum the import log reports.
        return new String[][]{
            {empresa(1), empresa(2)},
            {planoContas(1, 1001, 1), planoContas(2, 1002, 5)},
            {"CD000001", "CD000002"},
            {movimento(1, "03", 1001, "CD000001", "NF000001", "1234.56"),
                movimento(2, "03", 1002, "CD000002", "NF000002", "100.44")}};
    }

    public static String texto(String valor, int largura) {
        // Pads valor on the right with spaces up to largura, so texto("CD1", 8) is "CD1" followed
        // by five spaces. A longer value is not cut, so it would shift every later field.
        return String.format("%-" + largura + "s", valor);
    }

    public static String empresa(int numero) {
        // A two-digit company number and an 80-column name: empresa(1) is "01" plus a padded
        // "Empresa 1", 82 characters in all.
        return String.format("%02d", numero) + texto("Empresa " + numero, 80);
    }

    public static String planoContas(int empresa, int codigoReduzido, int grupo) {
        // Company, year 2016 and an eight-digit código reduzido come first. Then follow the
        // 25-column conta contábil, the 80-column name, the fixed "AD" and the group digit.
        // planoContas(1, 1001, 1) starts with "01201600001001" and is 14 + 25 + 80 + 2 + 1 = 122
        // characters long.
        return String.format("%02d2016%08d", empresa, codigoReduzido) + texto("1.1." + codigoReduzido, 25)
                + texto("Conta " + codigoReduzido, 80) + "AD" + grupo;
    }

    public static String movimento(int empresa, String mes, int codigoReduzido, String credor, String nota, String valor) {
        // Company, month, 2016 and código reduzido take 16 columns, then credor and nota take 8
        // each. Next come the fixed "15032016D", which the import stores as the date 2016-03-15,
        // and a 150-column historico ending at column 191. Last is the value, right-aligned in 16
        // columns with spaces turned into zeros: "1234.56" becomes "0000000001234.56", for 207
        // characters in all.
        return String.format("%02d%s2016%08d", empresa, mes, codigoReduzido) + texto(credor, 8) + texto(nota, 8)
                + "15032016D" + texto("Pagamento " + nota, 150) + String.format("%16s", valor).replace(' ', '0');
    }

}
