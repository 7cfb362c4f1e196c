/*
 * Builds the main window: a toolbar, a logo area, a read-only bar with the unit code, unit name,
 * user, competence and version, and a menu bar whose items open modal operation dialogs, report
 * frames or the browser. The constructor stores the EntityManagerFactory in a static field, builds
 * the components and fills the bar. It then sets the static unidadeGestora and runs
 * verificaAtualizacaoBanco, which moves the stored database version forward step by step. Report
 * handlers read unidadeGestora for their UNIDADE_GESTORA parameter and existeCodigoUgAdm reads its
 * code, so that field must be set first. Switching session and exiting both close the shared
 * factory and dispose this frame; only exiting ends the JVM.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.entity.v2016.ClasseExportacao;
import br.gov.pe.tce.sagres.entity.v2016.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2016.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2016.VersaoBanco;
import br.gov.pe.tce.sagres.gui.cadastros.CadCadastroGeral;
import br.gov.pe.tce.sagres.gui.listener.ListenerGUIPrincipal;
import br.gov.pe.tce.sagres.gui.operacional.OpeBackup;
import br.gov.pe.tce.sagres.gui.operacional.OpeExportacao;
import br.gov.pe.tce.sagres.gui.operacional.OpeImportacao;
import br.gov.pe.tce.sagres.gui.operacional.OpeManutencaoDerbyDB;
import br.gov.pe.tce.sagres.gui.operacional.OpeTratamentoDados;
import br.gov.pe.tce.sagres.gui.operacional.OpeValidacao;
import br.gov.pe.tce.sagres.gui.reports.RelGeral;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Classe que representa a Interface Grafica Principal do Sistema Sagres.
 *
 * @see JFrame
 */
public class Principal extends JFrame {

    // <editor-fold defaultstate="collapsed" desc=" Constantes ">
    /**
     * Constante com String correspondente ao separador de diretórios do OS
     * (Operation System) que o Sistema está rodando, podendo ser utilizada
     * também na URL
     */
    public static final String SEPARADOR_DIRETORIO = System.getProperty(
            "file.separator");

    /**
     * EntityManager e EntityManagerFactory são interfaces da API JPA
     * responsáveis . Permite que aplicações consigam através de suas transações
     * com o banco de dados através ORM.
     */
    public static EntityManagerFactory entityManagerFactory;
    
    /**
     * Classe que representa a Unidade Gestora.
     */
    public static UnidadeGestora unidadeGestora;
    
    /**
     * Url para acesso ao banco de dados derby atrás do módulo.
     */
    public static String URL_BANCO_UG;
    
    /**
     * Driver do banco de dados.
     */
    public static String DRIVER_BANCO;
    
    /**
     * Número da versão do Sistema Sagres 2016.
     */
    public static String VERSAO_SAGRES = "1.10";
    // </editor-fold>
    
    // <editor-fold desc=" Declaração dos componentes ">
    private JMenu MenuAjuda;
    private JMenu MenuDados;
    private JMenu MenuInformes;
    private JMenu MenuRelatorios;
    private JMenu MenuSistema;
    /**
     * Toolbar added first to the content pane; it holds the exit and switch-user buttons.
     */
    private JToolBar barraMenu;
    /**
     * Its action and that of menuItemSairSistema both go through sair(), so the exit confirmation
     * is the same from the toolbar and from the menu.
     */
    private JButton botaoSairSistema;
    /**
     * Runs the same close, dispose and new Login steps as jMIAlteracaoUsuarioUG.
     */
    private JButton botaoTrocarUsuario;
    private JLabel jLbUnidadeGestora;
    private JLabel jLbUsuario;
    private JLabel jLbCompetencia;
    private JLabel jLbVersao;
    private JLabel jLbLogoTce;
    private JMenuItem jMIAlteracaoUsuarioUG;
    private JMenuItem jMIArquivosIntermediarios;
    private JMenuItem jMIBackup;
    private JMenuItem jMIGerarInformacoesTCE;
    private JMenuItem jMISiteTCE;
    private JMenuItem jMITratamentoDados;
    private JMenuItem jMIUnidadeGestora;
    private JMenu jMNInformesGerais;
    private JMenu jMNRelEspeciais;
    private JMenuBar jMbMenuPrincipal;
    private JMenuItem jMITabelasInternas;
    private JMenuItem jMIValidacaoDados;
    private JMenuItem jMIManutencaoDerby;
    private JMenuItem jMIRelPlanoContas;
    private JMenuItem jMIRelLancamentoContabil;
    private JMenuItem jMIRelCredorDevedor;
    private JMenuItem jMIRelItemLancamentoContabil;
    private JMenuItem jMIRelBalancete;
    private JMenuItem jMIRelDetalheBalancete;
    /**
     * Bottom info bar whose labels and read-only fields are laid out left to right by a
     * left-aligned FlowLayout.
     */
    private JPanel jPanel1;
    /**
     * Empty panel placed in the same GridBagLayout row as the logo.
     */
    private JPanel jPanel2;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JTextField jTFCodigoUG;
    /**
     * Shows the unit's reference period as month/year; for example, month 3 and year 2016 give
     * "3/2016". It is exposed through getJTFCompetencia.
     */
    private JTextField jTFCompetencia;
    private JTextField jTFNomeUG;
    private JTextField jTFUsuario;
    /**
     * Receives "1.0" in initComponents, which the constructor then overwrites with VERSAO_SAGRES.
     */
    private JTextField jTFVersao;
    /**
     * Central white panel with a 1024x800 preferred size that holds the logo.
     */
    private JPanel janelaPrincipal;
    private JMenuItem menuItemSairSistema;
    // </editor-fold>

    /**
     * Construtor da classe Principal que constrói a interface gráfica principal
     * do sistema.
     */
    public Principal(EntityManagerFactory entityManagerFactory, UnidadeGestora ug, String usuario) {
        // The field is static, so this assignment replaces the factory shared by every Principal
        // and by the handlers that close it. It must happen before verificaAtualizacaoBanco, which
        // creates its EntityManager from this factory.
        this.entityManagerFactory = entityManagerFactory;
        // The text fields are created inside this call, so the setText calls below would throw a
        // NullPointerException if they ran before it.
        initComponents();
        jTFCodigoUG.setText(ug.getCodigoUG());
        this.jTFNomeUG.setText(ug.getDescricao());
        // Joins month and year with a slash; for example, month 12 and year 2016 become "12/2016".
        this.jTFCompetencia.setText(ug.getMesReferencia() + "/" + ug.getAnoReferencia());
        this.jTFUsuario.setText(usuario);
        // Replaces the "1.0" placeholder written in initComponents.
        this.jTFVersao.setText(this.VERSAO_SAGRES);

        // Runs after the pack() at the end of initComponents, so the packed size becomes only the
        // restored size and the frame opens maximized on both axes.
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);
        // Window events go to ListenerGUIPrincipal, which receives this frame; the frame's own
        // default close operation only disposes it.
        this.addWindowListener(new ListenerGUIPrincipal(this));
        // Set before the version check and before any menu can be used, because the report
        // handlers and existeCodigoUgAdm read this static field.
        unidadeGestora = ug;
        // The schema version upgrade runs synchronously during construction. Failures in its
        // upgrade steps are caught inside that method, so construction still completes with the
        // stored version left unchanged.
        verificaAtualizacaoBanco();
    }

    /**
     * Método initComponents é responsável por inicializar os componentes e
     * definir possíveis eventos para os componentes. A forma de inicialização
     * dos componentes é automaticamente gerada por uma IDEs.
     */
    private void initComponents() {

        // All components are created before any is configured, so the setup below can refer to any
        // of them regardless of order.
        barraMenu = new JToolBar();
        botaoSairSistema = new JButton();
        botaoTrocarUsuario = new JButton();
        janelaPrincipal = new JPanel();
        jLbLogoTce = new JLabel();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        jLbUnidadeGestora = new JLabel();
        jTFCodigoUG = new JTextField();
        jTFNomeUG = new JTextField();
        jLbUsuario = new JLabel();
        jTFUsuario = new JTextField();
        jLbCompetencia = new JLabel();
        jTFCompetencia = new JTextField();
        jLbVersao = new JLabel();
        jTFVersao = new JTextField();
        jMbMenuPrincipal = new JMenuBar();
        MenuSistema = new JMenu();
        jMIAlteracaoUsuarioUG = new JMenuItem();
        menuItemSairSistema = new JMenuItem();
        MenuInformes = new JMenu();
        jMNInformesGerais = new JMenu();
        jMIUnidadeGestora = new JMenuItem();
        MenuDados = new JMenu();
        jMIArquivosIntermediarios = new JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        jMIGerarInformacoesTCE = new JMenuItem();
        jSeparator5 = new javax.swing.JSeparator();
        jMIValidacaoDados = new JMenuItem();
        jMITratamentoDados = new JMenuItem();
        jMIBackup = new JMenuItem();
        jMIManutencaoDerby = new JMenuItem();
        MenuRelatorios = new JMenu();
        jMNRelEspeciais = new JMenu();
        jMITabelasInternas = new JMenuItem();
        jMIRelPlanoContas = new JMenuItem();
        jMIRelLancamentoContabil = new JMenuItem();
        jMIRelItemLancamentoContabil = new JMenuItem();
        jMIRelCredorDevedor = new JMenuItem();
        jMIRelBalancete = new JMenuItem();
        jMIRelDetalheBalancete = new JMenuItem();
        MenuAjuda = new JMenu();
        jMISiteTCE = new JMenuItem();

        // Closing the window disposes this frame without calling System.exit; the explicit exit
        // path in this class is sair().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SAGRES RECON 2016 - Órgão de Controle Exemplo");
        setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath, so /img/iconeTCE.jpg must be packaged with the
        // application, as must every other /img resource loaded below.
        setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        // Stacks the toolbar, the logo panel and the info bar from top to bottom in the order they
        // are added.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        // Keeps the toolbar docked in place; rollover draws the button borders only while the
        // mouse is over them.
        barraMenu.setFloatable(false);
        barraMenu.setRollover(true);

        botaoSairSistema.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        botaoSairSistema.setText("Sair do Sistema");
        botaoSairSistema.setFocusable(false);
        botaoSairSistema.setHorizontalTextPosition(SwingConstants.RIGHT);
        botaoSairSistema.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each listener only forwards the event to a private handler method, which keeps the
        // handler logic out of initComponents.
        botaoSairSistema.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoSairSistemaActionPerformed(evt);
            }
        });
        barraMenu.add(botaoSairSistema);

        botaoTrocarUsuario.setIcon(new ImageIcon(getClass().getResource("/img/trocausuario.png"))); // NOI18N
        botaoTrocarUsuario.setText("Trocar Usuário");
        botaoTrocarUsuario.setFocusable(false);
        botaoTrocarUsuario.setHorizontalTextPosition(SwingConstants.RIGHT);
        botaoTrocarUsuario.setVerticalTextPosition(SwingConstants.BOTTOM);
        botaoTrocarUsuario.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                botaoTrocarUsuarioActionPerformed(evt);
            }
        });
        barraMenu.add(botaoTrocarUsuario);

        getContentPane().add(barraMenu);

        janelaPrincipal.setBackground(new Color(255, 255, 255));
        // pack() uses this preferred size to size the frame before the constructor maximizes it.
        janelaPrincipal.setPreferredSize(new Dimension(1024, 800));
        janelaPrincipal.setLayout(new GridBagLayout());

        jLbLogoTce.setIcon(new ImageIcon(getClass().getResource("/img/logoTCEPEInterno.png"))); // NOI18N
        // Default GridBagConstraints place the logo and jPanel2 side by side in one row, centred
        // in the panel and not stretched.
        janelaPrincipal.add(jLbLogoTce, new GridBagConstraints());
        janelaPrincipal.add(jPanel2, new GridBagConstraints());

        getContentPane().add(janelaPrincipal);

        // Left alignment packs the label and field pairs from the left edge; they wrap when the
        // window is narrower than the row.
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLbUnidadeGestora.setText("Unidade Gestora:");
        jPanel1.add(jLbUnidadeGestora);

        // Column counts set only the preferred width; the fields are read-only and the constructor
        // fills them.
        jTFCodigoUG.setColumns(7);
        jTFCodigoUG.setEditable(false);
        jPanel1.add(jTFCodigoUG);

        jTFNomeUG.setColumns(20);
        jTFNomeUG.setEditable(false);
        jPanel1.add(jTFNomeUG);

        jLbUsuario.setText("Usuário:");
        jPanel1.add(jLbUsuario);

        jTFUsuario.setColumns(10);
        jTFUsuario.setEditable(false);
        jPanel1.add(jTFUsuario);

        jLbCompetencia.setText("Competência:");
        jPanel1.add(jLbCompetencia);

        jTFCompetencia.setColumns(7);
        jTFCompetencia.setEditable(false);
        jPanel1.add(jTFCompetencia);

        jLbVersao.setText("Versão:");
        jPanel1.add(jLbVersao);

        jTFVersao.setColumns(5);
        jTFVersao.setEditable(false);
        jTFVersao.setHorizontalAlignment(JTextField.CENTER);
        // Placeholder text; the constructor replaces it with VERSAO_SAGRES right after
        // initComponents returns.
        jTFVersao.setText("1.0");
        // The forwarded handler, jTFVersaoActionPerformed, has an empty body.
        jTFVersao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jTFVersaoActionPerformed(evt);
            }
        });
        jPanel1.add(jTFVersao);

        getContentPane().add(jPanel1);

        // Mnemonics open the top menus with Alt plus a letter: S, I, D, R and A for the five menus
        // built here.
        MenuSistema.setMnemonic('S');
        MenuSistema.setText("Sistema");

        jMIAlteracaoUsuarioUG.setIcon(new ImageIcon(getClass().getResource("/img/trocausuario.png")));
        jMIAlteracaoUsuarioUG.setText("Trocar usuário / Unidade Gestora");
        jMIAlteracaoUsuarioUG.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIAlteracaoUsuarioUGActionPerformed(evt);
            }
        });
        MenuSistema.add(jMIAlteracaoUsuarioUG);

        menuItemSairSistema.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        menuItemSairSistema.setText("Sair do Sistema");
        menuItemSairSistema.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                menuItemSairSistemaActionPerformed(evt);
            }
        });
        MenuSistema.add(menuItemSairSistema);

        jMbMenuPrincipal.add(MenuSistema);

        MenuInformes.setMnemonic('I');
        MenuInformes.setText("Informes");

        jMNInformesGerais.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        jMNInformesGerais.setText("Informes Gerais");

        jMIUnidadeGestora.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        jMIUnidadeGestora.setText("Unidade Gestora");
        jMIUnidadeGestora.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIUnidadeGestoraActionPerformed(evt);
            }
        });
        jMNInformesGerais.add(jMIUnidadeGestora);

        MenuInformes.add(jMNInformesGerais);

        jMbMenuPrincipal.add(MenuInformes);

        MenuDados.setMnemonic('D');
        MenuDados.setText("Dados");

        jMIArquivosIntermediarios.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMIArquivosIntermediarios.setText("Ler Arquivos Intermediários");
        jMIArquivosIntermediarios.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIArquivosIntermediariosActionPerformed(evt);
            }
        });
        MenuDados.add(jMIArquivosIntermediarios);

        // The two separators split the Dados menu into three groups: reading intermediate files,
        // export, and the remaining data operations.
        MenuDados.add(jSeparator4);

        jMIGerarInformacoesTCE.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMIGerarInformacoesTCE.setText("Gerar Informações para o TCE");
        jMIGerarInformacoesTCE.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIGerarInformacoesTCEActionPerformed(evt);
            }
        });
        MenuDados.add(jMIGerarInformacoesTCE);

        MenuDados.add(jSeparator5);

        jMIValidacaoDados.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMIValidacaoDados.setText("Validar dados cadastrados");
        jMIValidacaoDados.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIValidacaoDadosActionPerformed(evt);
            }
        });
        MenuDados.add(jMIValidacaoDados);

        jMITratamentoDados.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMITratamentoDados.setText("Tratamento de Dados");
        jMITratamentoDados.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMITratamentoDadosActionPerformed(evt);
            }
        });
        MenuDados.add(jMITratamentoDados);

        jMIBackup.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMIBackup.setText("Backup");
        jMIBackup.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIBackupActionPerformed(evt);
            }
        });
        MenuDados.add(jMIBackup);

        jMIManutencaoDerby.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMIManutencaoDerby.setText("Manutenção (Derby)");
        jMIManutencaoDerby.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIManutencaoDerbyActionPerformed(evt);
            }
        });
        MenuDados.add(jMIManutencaoDerby);

        jMbMenuPrincipal.add(MenuDados);

        MenuRelatorios.setMnemonic('R');
        MenuRelatorios.setText("Relatórios");
        MenuRelatorios.setToolTipText("");

        jMNRelEspeciais.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMNRelEspeciais.setText("Relatórios Especiais");
        // Forwards to jMNRelEspeciaisItemStateChanged, whose body is empty, so selecting the
        // submenu only opens it.
        jMNRelEspeciais.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jMNRelEspeciaisItemStateChanged(evt);
            }
        });

        // Unlike the other report items, this one runs through ExibeRelThread rather than
        // RelGeral.
        jMITabelasInternas.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMITabelasInternas.setText("Tabelas Internas");
        jMITabelasInternas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMITabelasInternasActionPerformed(evt);
            }
        });
        jMNRelEspeciais.add(jMITabelasInternas);

        MenuRelatorios.add(jMNRelEspeciais);

        // Every RelGeral report item from here on goes through the same RelGeral.relGeral
        // single-instance check in its handler.
        jMIRelPlanoContas.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMIRelPlanoContas.setText("Plano Contas");
        jMIRelPlanoContas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIRelPlanoContasActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMIRelPlanoContas);

        jMIRelLancamentoContabil.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMIRelLancamentoContabil.setText("Lançamento Contábil");
        jMIRelLancamentoContabil.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIRelLancamentoContabilActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMIRelLancamentoContabil);

        jMIRelItemLancamentoContabil.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMIRelItemLancamentoContabil.setText("Item Lançamento Contábil");
        jMIRelItemLancamentoContabil.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIRelItemLancamentoContabilActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMIRelItemLancamentoContabil);

        jMIRelCredorDevedor.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMIRelCredorDevedor.setText("Credor/Devedor");
        jMIRelCredorDevedor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIRelCredorDevedorActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMIRelCredorDevedor);

        jMIRelBalancete.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMIRelBalancete.setText("Balancete");
        jMIRelBalancete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIRelBalanceteActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMIRelBalancete);

        jMIRelDetalheBalancete.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMIRelDetalheBalancete.setText("Detalhe Balancete");
        jMIRelDetalheBalancete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMIRelDetalheBalanceteActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMIRelDetalheBalancete);

        jMbMenuPrincipal.add(MenuRelatorios);

        MenuAjuda.setMnemonic('A');
        MenuAjuda.setText("Ajuda");

        jMISiteTCE.setIcon(new ImageIcon(getClass().getResource("/img/browser.png")));
        jMISiteTCE.setText("Site do TCE");
        jMISiteTCE.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMISiteTCEActionPerformed(evt);
            }
        });
        MenuAjuda.add(jMISiteTCE);

        jMbMenuPrincipal.add(MenuAjuda);

        // Installs the menu bar built above on this frame.
        setJMenuBar(jMbMenuPrincipal);

        // Sizes the frame to the preferred sizes of its components; the constructor maximizes it
        // afterwards.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Método jMIArquivosIntermediariosActionPerformed é acionado no momento em
     * que o componente "Ler Arquivos Intermediários" do menu "Dados" for
     * selecionado. Este método é responsável por criar um JDialog para iniciar a
     * Operação de Importação de dados para o Banco de Dados.
     *
     * &#064;param
     * evt
     */
    private void jMIArquivosIntermediariosActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jMIArquivosIntermediariosActionPerformed
        // OpeImportacao.opeImportacao is a static instance. When it is set, the existing screen is
        // shown again and its frame raised instead of a second screen being created.
        if (OpeImportacao.opeImportacao != null) {
            OpeImportacao.opeImportacao.setVisible(true);
            OpeImportacao.opeImportacao.getJFrame().toFront();
        } else {
            // The third argument makes the dialog modal, so showJDialog does not return until the
            // user closes it.
            JDialog dialog = new JDialog(this, "Importação de Dados - Sagres 2016", true);
            // showJDialog installs the panel as content, appends the version to the title and
            // shows the dialog centred on screen.
            showJDialog(new OpeImportacao(dialog), dialog, getClass());
        }
    }//GEN-LAST:event_jMIArquivosIntermediariosActionPerformed

    private void jMNRelEspeciaisItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jMNRelEspeciaisItemStateChanged
    }//GEN-LAST:event_jMNRelEspeciaisItemStateChanged

    /**
     * Método jMIBackupActionPerformed é acionado no momento em que o componente
     * "Backup" do menu "Dados" for selecionado. Este método é responsável por
     * criar um JDialog para iniciar a Operação de realizar backup do banco de
     * dados.
     *
     * &#064;param
     * evt
     */
    private void jMIBackupActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIBackupActionPerformed
        // Abre o backup somente quando o Sagres usa o banco de dados embutido
        if (Login.configDB.isBancoEmbutido()) {
            // Modal like the other operation dialogs, so control returns here only after the
            // backup screen closes.
            JDialog dialog = new JDialog(this, "Backup - Sagres 2016", true);
            showJDialog(new OpeBackup(dialog), dialog, getClass());
        } // Avisa caso o banco de dados não seja o embutido
        else {
            // Shown with this frame as parent; this path changes no state.
            JOptionPane.showMessageDialog(this,
                    "O Backup do banco de dados para usuários do Sagres Folha 2016 em Sql Server"
                    + "\né de responsabilidade do DBA da instituição onde o sistema está instalado.",
                    "Operação não disponível...", JOptionPane.INFORMATION_MESSAGE);
        }
    }//GEN-LAST:event_jMIBackupActionPerformed

    /**
     * Does the same steps as the toolbar's Trocar Usuário button: close the factory, dispose the
     * frame, then show a new Login and ask it to connect.
     */
    private void jMIAlteracaoUsuarioUGActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIAlteracaoUsuarioUGActionPerformed
        // The shared factory is closed first; a later Principal receives whatever factory is
        // passed to its constructor.
        entityManagerFactory.close();
        this.dispose();
        Login login = new Login();
        login.setVisible(true);
        // conecta is called after setVisible, so the login window is already on screen when it
        // runs.
        login.conecta();
    }//GEN-LAST:event_jMIAlteracaoUsuarioUGActionPerformed

    private void menuItemSairSistemaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItemSairSistemaActionPerformed
        // Delegates to sair(), which asks for confirmation before closing anything.
        sair();
    }//GEN-LAST:event_menuItemSairSistemaActionPerformed

    /**
     * Método jMIGerarInformacoesTCEActionPerformed é acionado no momento em que
     * o componente "Gerar Informações para o TCE" do menu "Dados" for
     * selecionado. Este método é responsável por criar um JDialog para iniciar a
     * Exportação de dados e gerar os arquivos para o TCE.
     *
     * &#064;param
     * evt
     */
    private void jMIGerarInformacoesTCEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIGerarInformacoesTCEActionPerformed
        // Same single-instance check as import, but on the static OpeExportacao.opeExportacao.
        if (OpeExportacao.opeExportacao != null) {
            OpeExportacao.opeExportacao.setVisible(true);
            OpeExportacao.opeExportacao.getJFrame().toFront();
        } else {
            JDialog dialog = new JDialog(this, "Exportação dos dados para o TCE - Sagres 2016", true);
            // Unlike the import screen, this constructor also receives this frame;
            // getJTFCompetencia is the accessor this class offers for the competence.
            showJDialog(new OpeExportacao(dialog, this), dialog, getClass());
        }
    }//GEN-LAST:event_jMIGerarInformacoesTCEActionPerformed

    /**
     * Método jMITratamentoDadosActionPerformed é acionado no momento em que o
     * componente "Tratamento de Dados" do menu "Dados" for selecionado. Este
     * método é responsável por criar um JDialog para iniciar o Tratamento de
     * Dados.
     *
     * &#064;param
     * evt
     */
    private void jMITratamentoDadosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMITratamentoDadosActionPerformed
        // No single-instance check here; each selection builds a new modal dialog, and modality
        // keeps the menu out of reach while it is open.
        JDialog dialog = new JDialog(this, "Tratamento de Dados - Sagres 2016", true);
        showJDialog(new OpeTratamentoDados(dialog, this), dialog, getClass());
    }//GEN-LAST:event_jMITratamentoDadosActionPerformed

    /**
     * Método botaoSairSistemaActionPerformed é acionado no momento em que o
     * componente "Sair do Sistema" da barra de ferramentas for selecionado. Este
     * método é responsável por encerrar o Sistema Sagres.
     *
     * &#064;param
     * evt
     */
    private void botaoSairSistemaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_botaoSairSistemaActionPerformed
        // Takes the same path as the Sair do Sistema menu item.
        sair();
    }//GEN-LAST:event_botaoSairSistemaActionPerformed

    /**
     * Método botaoTrocarUsuarioActionPerformed é acionado no momento em que o
     * componente "Trocar Usuário" da barra de ferramentas for selecionado. Este
     * método é responsável por fechar a Interface Gráfica Principal, criar uma
     * nova Interface de Login para que o usuário desconecte do atual e conecte
     * com outro. O Sistema não é encerrado.
     *
     * &#064;param
     * evt
     */
    private void botaoTrocarUsuarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_botaoTrocarUsuarioActionPerformed
        // Closes the shared factory and disposes this frame, then shows a new Login and calls its
        // conecta once it is visible; the application keeps running.
        entityManagerFactory.close();
        this.dispose();
        Login login = new Login();
        login.setVisible(true);
        login.conecta();
    }//GEN-LAST:event_botaoTrocarUsuarioActionPerformed

    private void jMIValidacaoDadosActionPerformed(ActionEvent evt) //GEN-FIRST:event_jMIValidacaoDadosActionPerformed
    {// GEN-HEADEREND:event_jMIValidacaoDadosActionPerformed
        // Built fresh on every selection, like Tratamento de Dados.
        JDialog dialog = new JDialog(this, "Validação dos dados cadastrados - Sagres 2016", true);
        showJDialog(new OpeValidacao(dialog), dialog, getClass());
    }//GEN-LAST:event_jMIValidacaoDadosActionPerformed

    private void jMISiteTCEActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jMISiteTCEActionPerformed
        try {
            // The address is parsed on each selection; a URISyntaxException is caught below and
            // ignored.
            URI uri = new URI("http://www.orgao-controle.example");
            Desktop desktop = null;

            // Desktop is obtained only where the platform supports it; otherwise desktop stays
            // null, nothing opens and the user sees no message.
            if (Desktop.isDesktopSupported()) {
                desktop = Desktop.getDesktop();
            }

            if (desktop != null) {
                // Opens the address in the default browser; an IOException from this call is
                // swallowed by the catch below.
                desktop.browse(uri);
            }

        } catch (IOException ignorar) {
        } catch (URISyntaxException ignorar) {
        }
    }//GEN-LAST:event_jMISiteTCEActionPerformed

    private void jTFVersaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTFVersaoActionPerformed
    }//GEN-LAST:event_jTFVersaoActionPerformed

    private void jMIManutencaoDerbyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIManutencaoDerbyActionPerformed
        // Caso o usuário possua o banco derby do Sagres

        if (Login.configDB.isBancoEmbutido()) {
            // Gated on the embedded database exactly like the backup item; any other setup gets
            // the information message below.
            JDialog dialog = new JDialog(this, "Manutenção - Sagres 2016", true);
            showJDialog(new OpeManutencaoDerbyDB(dialog), dialog, getClass());
        } // Avisa caso o banco de dados não seja o embutido
        else {
            JOptionPane.showMessageDialog(this,
                    "A manutenção do banco de dados para usuários do Sagres 2016 em Sql Server\n"
                    + "é de responsabilidade do DBA da instituição onde o sistema está instalado.",
                    "Operação não disponível...", JOptionPane.INFORMATION_MESSAGE);
        }
    }//GEN-LAST:event_jMIManutencaoDerbyActionPerformed

    private void jMITabelasInternasActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMITabelasInternasActionPerformed
        try {
            // Raw Map, as in the other report handlers; SUBREPORT_DIR holds the relative path
            // "reports/", the same value every report in this class receives.
            Map parametros = new HashMap();
            parametros.put("SUBREPORT_DIR", "reports/");
            ExibeRelThread exibeRel = new ExibeRelThread("relListaTabelas");
            // Connects with the static URL_BANCO_UG and DRIVER_BANCO and fixed credentials instead
            // of the JPA factory.
            exibeRel.exibeRelatorioTabelas("reports/relListaTabelas", parametros, this.URL_BANCO_UG,   Principal.DRIVER_BANCO, "usr_tce_sagres", "<DB_PASSWORD>");
            // Any exception thrown while the report is prepared or by start() reaches the catch
            // below.
            exibeRel.start();
        } catch (Exception e) {
            // The stack trace goes to the console, which is where the message below points the
            // user.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível criar o arquivo com os dados. "
                    + "Verifique a exceção gerada na saída do console.",
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_jMITabelasInternasActionPerformed

    /**
     * Método jMIUnidadeGestoraActionPerformed é acionado no momento em que o
     * componente "Unidade Gestora" do menu "Informes Gerais" for selecionado.
     * Este método é responsável por criar um JDialog para iniciar o Cadastro
     * de Unidade Gestora.
     *
     * &#064;param
     * evt
     */
    private void jMIUnidadeGestoraActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIUnidadeGestoraActionPerformed
        // Built fresh each time as a modal dialog holding CadCadastroGeral.
        JDialog dialog = new JDialog(this, "Cadastro de Unidade Gestora - Sagres 2016", true);
        showJDialog(new CadCadastroGeral(dialog), dialog, getClass());
    }//GEN-LAST:event_jMIUnidadeGestoraActionPerformed

    private void jMIBalanceteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIBalanceteActionPerformed
    }//GEN-LAST:event_jMIBalanceteActionPerformed

    private void jMIDetalheBalanceteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIDetalheBalanceteActionPerformed
    }//GEN-LAST:event_jMIDetalheBalanceteActionPerformed

    /**
     * Método jMIRelPlanoContasActionPerformed é acionado no momento em que o
     * componente "Plano Contas" do menu "Relatórios" for selecionado. Este
     * método é responsável por criar um JFrame para exibir o relatório
     * Relatório de Plano Contas.
     *
     * &#064;param
     * evt
     */
    private void jMIRelPlanoContasActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIRelPlanoContasActionPerformed
        // Define o relatório não esteja aberto
        if (RelGeral.relGeral != null) {
            // RelGeral.relGeral is one static slot shared by all five RelGeral report items. While
            // it is set, choosing this item shows whichever report already occupies the slot,
            // which need not be Plano Contas.
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        } else {
            JFrame frame = new JFrame("Relatório Plano Contas - 2016");

            // Quoted column names under the do alias, passed to RelGeral as the year and month
            // attributes.
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";

            Map parametros = new HashMap();
            // Id of the unit chosen at login, read from the static field set by the constructor.
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            // Only Balancete and Detalhe Balancete pass SQL text in the query argument; this item
            // passes an empty string.
            RelGeral relGeral = new RelGeral(frame, "relPlanoContas", parametros, "", atributoAno, atributoMes);
            // showJFrame is not modal, so this handler returns while the report frame stays open.
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMIRelPlanoContasActionPerformed

    /**
     * Método jMIRelLancamentoContabilActionPerformed é acionado no momento em que o
     * componente "Lançamento Contábil" do menu "Relatórios" for selecionado.
     * Este método é responsável por criar um JFrame para exibir o
     * Relatório de Lançamento Contábil.
     *
     * &#064;param
     * evt
     */
    private void jMIRelLancamentoContabilActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIRelLancamentoContabilActionPerformed
        // Define o relatório não esteja aberto
        if (RelGeral.relGeral != null) {
            // Same shared RelGeral.relGeral check as Plano Contas.
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        } else {
            JFrame frame = new JFrame("Relatório Lançamento Contábil - 2016");

            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";

            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            // Differs from Plano Contas only in the report name and the frame title.
            RelGeral relGeral = new RelGeral(frame, "relLancamentoContabil", parametros, "", atributoAno, atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMIRelLancamentoContabilActionPerformed

    private void jMIRelCredorDevedorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIRelCredorDevedorActionPerformed
        // Define o relatório não esteja aberto
        if (RelGeral.relGeral != null) {
            // Shared RelGeral.relGeral check; an open report of any kind is brought to the front
            // instead.
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        } else {
            JFrame frame = new JFrame("Relatório Credor/Devedor - 2016");

            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";

            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            // Uses the report name relCredorDevedor; the remaining arguments match the other
            // RelGeral items.
            RelGeral relGeral = new RelGeral(frame, "relCredorDevedor", parametros, "", atributoAno, atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMIRelCredorDevedorActionPerformed

    private void jMIRelItemLancamentoContabilActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIRelItemLancamentoContabilActionPerformed
        // Define o relatório não esteja aberto
        if (RelGeral.relGeral != null) {
            // Shared RelGeral.relGeral check, as in the other report items.
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        } else {
            JFrame frame = new JFrame("Relatório Item Lançamento Contábil - 2016");

            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";

            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            // Uses the report name relItemLancamentoContabil with the same parameters and an empty
            // query.
            RelGeral relGeral = new RelGeral(frame, "relItemLancamentoContabil", parametros, "", atributoAno, atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMIRelItemLancamentoContabilActionPerformed

    /**
     * Método jMIRelBalanceteActionPerformed é acionado no momento em que o
     * componente "Balancete" do menu "Relatórios" for selecionado. Este método
     * é responsável por criar um JFrame para exibir o Relatório de
     * Balancete.
     *
     * &#064;param
     * evt
     */
    private void jMIRelBalanceteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIRelBalanceteActionPerformed
// Define o relatório não esteja aberto
        if (RelGeral.relGeral != null) {
            // Shared RelGeral.relGeral check, as in the other report items.
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        } else {
            JFrame frame = new JFrame("Relatório Balancete - 2016");
            // SQL in JasperReports $P{NAME} parameter form. UNIDADE_GESTORA is put in parametros
            // below, but this method does not put ANO_REFERENCIA or MES_REFERENCIA there. The join
            // compares UGESTORA.ID_UGESTORA with the parameter, the WHERE clause filters BALANCETE
            // by reference year and month, and rows are ordered by competence month, competence
            // year and then reduced account code.
            String query = "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,"
                    + "BALANCETE.DT_MESREFERENCIA AS MES_REFERENCIA,"
                    + "BALANCETE.DT_ANOREFERENCIA AS ANO_REFERENCIA,"
                    + "BALANCETE.DT_MESCOMPETENCIA AS MES_COMPETENCIA,"
                    + "BALANCETE.DT_ANOCOMPETENCIA AS ANO_COMPETENCIA,"
                    + "BALANCETE.VL_SALDOINICIAL AS SALDO_INICIAL,"
                    + "BALANCETE.VL_TOTALDEBITOS AS TOTAL_DEBITOS,"
                    + "BALANCETE.VL_TOTALCREDITOS AS TOTAL_CREDITOS,"
                    + "BALANCETE.VL_SALDOFINAL AS SALDO_FINAL,"
                    + "PLANOCONTAS.NU_CODIGOREDUZIDOCONTA AS CODIGO_REDUZIDO"
                    + " FROM TCE.UGESTORA UGESTORA "
                    + " JOIN TCE.BALANCETE BALANCETE ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA}"
                    + " INNER JOIN TCE.PLANOCONTAS PLANOCONTAS ON PLANOCONTAS.ID_PLANOCONTAS = BALANCETE.ID_PLANOCONTAS"
                    + " WHERE BALANCETE.DT_ANOREFERENCIA = $P{ANO_REFERENCIA}"
                    + "  AND BALANCETE.DT_MESREFERENCIA =  $P{MES_REFERENCIA}"
                    + " ORDER BY MES_COMPETENCIA,ANO_COMPETENCIA,CODIGO_REDUZIDO";

            // Same year and month attributes as the other report items.
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";

            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            // Apart from the name and title, the only difference from the earlier items is the
            // non-empty query argument.
            RelGeral relGeral = new RelGeral(frame, "relBalancete", parametros, query, atributoAno, atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMIRelBalanceteActionPerformed

    /**
     * Método jMIRelDetalheBalanceteActionPerformed é acionado no momento em que o
     * componente "Detalhe Balancete" do menu "Relatórios" for selecionado.
     * Este método é responsável por criar um JFrame para exibir o Relatório de
     * Detalhe Balancete.
     *
     * &#064;param
     * evt
     */
    private void jMIRelDetalheBalanceteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIRelDetalheBalanceteActionPerformed
// Define o relatório não esteja aberto
        if (RelGeral.relGeral != null) {
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        } else {
            JFrame frame = new JFrame("Relatório Detalhe Balancete - 2016");
            // Extends the balancete query with DETALHEBALANCETE and CREDORDEVEDOR; the year and
            // month filter applies to DETALHEBALANCETE, and the ordering puts CREDOR_DEVEDOR
            // before the account code.
            String query = "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,"
            + "DETALHEBALANCETE.VL_SALDOFINAL AS SALDO_FINAL,"
            + "DETALHEBALANCETE.VL_SALDOINICIAL AS SALDO_INICIAL,"
            + "DETALHEBALANCETE.VL_TOTALCREDITOS AS TOTAL_CREDITOS,"
            + "DETALHEBALANCETE.VL_TOTALDEBITOS AS TOTAL_DEBITOS,"
            + "DETALHEBALANCETE.DT_MESREFERENCIA AS MES_REFERENCIA,"
            + "DETALHEBALANCETE.DT_ANOREFERENCIA AS ANO_REFERENCIA,"
            + "BALANCETE.DT_MESCOMPETENCIA AS MES_COMPETENCIA,"
            + "BALANCETE.DT_ANOCOMPETENCIA AS ANO_COMPETENCIA,"
            + "PLANOCONTAS.NU_CODIGOREDUZIDOCONTA AS CODIGO_REDUZIDO,"
            + "CREDORDEVEDOR.NU_CODIGODEVEDORCREDOR AS CREDOR_DEVEDOR"
            + " FROM TCE.UGESTORA UGESTORA "
            + " JOIN TCE.DETALHEBALANCETE DETALHEBALANCETE ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA}"
            + " INNER JOIN TCE.BALANCETE BALANCETE ON BALANCETE.ID_BALANCETE = DETALHEBALANCETE.ID_BALANCETE"
            + " INNER JOIN TCE.PLANOCONTAS PLANOCONTAS ON PLANOCONTAS.ID_PLANOCONTAS = BALANCETE.ID_PLANOCONTAS"
            + " INNER JOIN TCE.CREDORDEVEDOR CREDORDEVEDOR ON CREDORDEVEDOR.ID_CODIGODEVEDORCREDOR = DETALHEBALANCETE.ID_CODIGODEVEDORCREDOR "
            + "WHERE DETALHEBALANCETE.DT_ANOREFERENCIA = $P{ANO_REFERENCIA}"
            + "  AND DETALHEBALANCETE.DT_MESREFERENCIA =  $P{MES_REFERENCIA}"
            + " ORDER BY MES_COMPETENCIA,ANO_COMPETENCIA,CREDOR_DEVEDOR,CODIGO_REDUZIDO";

            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";

            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            // Passes the detail query and the report name relDetalheBalancete.
            RelGeral relGeral = new RelGeral(frame, "relDetalheBalancete", parametros, query, atributoAno, atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMIRelDetalheBalanceteActionPerformed

    // <editor-fold defaultstate="collapsed" desc=" Métodos auxiliares ">
    /**
     * Método showJDialog auxiliar para exibir JDialog ao usuário.
     *
     * @param jPanel
     * @param dialog
     * @param
     * classe
     * @return jDialog
     */
    public static JDialog showJDialog(JPanel jPanel, JDialog dialog, Class<?> classe) {
        // The panel replaces the dialog's content pane, so the panel's preferred size drives
        // pack() below.
        dialog.setContentPane(jPanel);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Appends the version; for example, with VERSAO_SAGRES at "1.10", "Backup - Sagres 2016"
        // becomes "Backup - Sagres 2016 v.1.10".
        dialog.setTitle(dialog.getTitle() + " v." + Principal.VERSAO_SAGRES);

        dialog.pack();
        // A null argument centres the dialog on the screen rather than on the main frame.
        dialog.setLocationRelativeTo(null);
        // For the modal dialogs built in this class this call blocks until the dialog closes, so
        // the return below comes after the user is done.
        dialog.setVisible(true);

        return dialog;
    }

    /**
     * Método showJFrame auxiliar para exibir JFrame ao usuário.
     *
     * @param jPanel
     * @param frame
     * @param
     * classe
     * @return JFrame frame
     */
    public static JFrame showJFrame(JPanel jPanel, JFrame frame, Class<?> classe) {

        // Same steps as showJDialog, applied to a frame.
        frame.setContentPane(jPanel);
        // JDialog.DISPOSE_ON_CLOSE is the WindowConstants value, so closing a report frame
        // disposes it without ending the application.
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        frame.setTitle(frame.getTitle() + " v." + Principal.VERSAO_SAGRES);

        frame.pack();
        frame.setLocationRelativeTo(null);
        // Frames are not modal, so this call returns at once; the icon is set after the frame is
        // already showing.
        frame.setVisible(true);
        // Resolves the icon through the caller's class on the classpath.
        frame.setIconImage(new ImageIcon(classe.getResource("/img/iconeTCE.jpg")).getImage());

        return frame;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Métodos getters ">
    /**
     * Método getJTFCompetencia encapsula o atributo jTFCompetencia para
     * informar na operação de exportação a competência que está sendo
     * trabalhada.
     *
     * @return jTFCompetencia
     */
    public JTextField getJTFCompetencia() {
        // Returns the live field, so callers read whatever the constructor wrote, such as
        // "3/2016".
        return jTFCompetencia;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Métodos de atualização do banco">
    private void atualizaUGsAdministrativasBDPrincipal() {

        // Uses two managers from two factories: emPrinc comes from Login's factory and serves the
        // CodigoUGestoraAdm lookup, and em comes from this frame's factory and serves the
        // UnidadeGestoraAdm list.
        EntityManager emPrinc = Login.entityManagerFactory.createEntityManager();
        EntityManager em = this.entityManagerFactory.createEntityManager();
        List<UnidadeGestoraAdm> lista = null;
        Query query = null;
        query = em.createQuery("From UnidadeGestoraAdm");
        // The whole list is loaded before the loop and outside the try block.
        lista = query.getResultList();
        try {

            // Each administrative unit with no CodigoUGestoraAdm row for the current unit code is
            // deleted through JDBC by removeUGAdministrativa; for example, with units A and B
            // where only A is linked, B is removed.
            for (UnidadeGestoraAdm c : lista) {
                if (this.existeCodigoUgAdm(c.getNumeroUGAdm(), emPrinc) == false) {
                    this.removeUGAdministrativa(c.getNumeroUGAdm());
                }
            }
            em.close();
            emPrinc.close();
        } catch (Exception e) {
            e.printStackTrace();
            em.getTransaction().rollback();
        }
    }

    /**
     * Returns true when exactly one UnidadeGestoraAdm has this number. Zero rows make
     * getSingleResult throw NoResultException, which becomes false; more than one row throws
     * NonUniqueResultException, which is not caught here.
     */
    private boolean existeUgAdm(String numeroUGAdm, EntityManager em) {
        boolean existeUgAdm = false;
        Query query = null;

        try {
            query = em.createQuery("From UnidadeGestoraAdm where numeroUGAdm = :numeroUGAdm");
            query.setParameter("numeroUGAdm", numeroUGAdm);

            // The result is discarded; only whether the call throws matters.
            query.getSingleResult();
            existeUgAdm = true;
        } catch (NoResultException e) {
            existeUgAdm = false;
        }
        return existeUgAdm;
    }

    /**
     * Same single-result test, run on CodigoUGestoraAdm and restricted to the code of the static
     * unidadeGestora, so that field must be set before the call.
     */
    private boolean existeCodigoUgAdm(String numeroUGAdm, EntityManager em) {
        boolean existeUgAdm = false;
        Query query = null;

        try {
            // The path codigoUnidadeGestora.codigoUG compares the linked unit's code, not an id.
            query = em.createQuery("From CodigoUGestoraAdm where "
                    + "numeroUGAdm = :numeroUGAdm and "
                    + " codigoUnidadeGestora.codigoUG = :codigoUG");
            query.setParameter("numeroUGAdm", numeroUGAdm);
            query.setParameter("codigoUG", this.unidadeGestora.getCodigoUG());

            // As in existeUgAdm, zero rows become false and more than one row throws out of this
            // method.
            query.getSingleResult();
            existeUgAdm = true;
        } catch (NoResultException e) {
            existeUgAdm = false;
        }
        return existeUgAdm;
    }

    private void verificaAtualizacaoBanco() {
        // One EntityManager and one transaction cover reading or creating the version row and
        // every number change below; the commit at the end writes them together.
        EntityManager em = this.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        try {
            VersaoBanco versaoBanco = null;
            // When several rows exist, only the first one is used.
            List lista = em.createQuery("FROM VersaoBanco").getResultList();
            if (lista.size() > 0) {
                versaoBanco = (VersaoBanco) lista.get(0);
            } else {
                // An empty table is treated as a fresh install at "1.0", which then goes through
                // every step below in the same call.
                versaoBanco = new VersaoBanco();
                versaoBanco.setNumero("1.0");
                versaoBanco.setDescricao("Instalação do Sistema.");
                // Persisting the new row makes the later setNumero calls tracked and written on
                // commit, just like changes to a loaded row.
                em.persist(versaoBanco);
            }
            // Aplica em sequência as atualizações a partir da versão gravada no banco
            if (versaoBanco.getNumero().equalsIgnoreCase("1.0")) {
                // The checks are separate ifs, not else-ifs, so each step's new number matches the
                // next check. A single call therefore climbs the whole chain, from "1.0" through
                // "1.1", "1.2" and on to "1.10".
                versaoBanco.setNumero("1.1");
            }
            if (versaoBanco.getNumero().equalsIgnoreCase("1.1")) {
                versaoBanco.setNumero("1.2");
            }
            if (versaoBanco.getNumero().equalsIgnoreCase("1.2")) {
                versaoBanco.setNumero("1.3");
            }

            // The steps before "1.4" only change the number; from "1.4" on, each step also calls
            // verificarGrupoConta.
            if (versaoBanco.getNumero().equalsIgnoreCase("1.3")) {
                versaoBanco.setNumero("1.4");
            }
            if (versaoBanco.getNumero().equalsIgnoreCase("1.4")) {
                // A failure here throws IllegalStateException into the catch below, which rolls
                // back this step's number change and every earlier one in the same call.
                this.verificarGrupoConta();
                versaoBanco.setNumero("1.5");
            }
            if (versaoBanco.getNumero().equalsIgnoreCase("1.5")) {

                this.verificarGrupoConta();
                versaoBanco.setNumero("1.6");
            }
            if (versaoBanco.getNumero().equalsIgnoreCase("1.6")) {
                this.verificarGrupoConta();
                versaoBanco.setNumero("1.7");
            }
            if (versaoBanco.getNumero().equalsIgnoreCase("1.7")) {
                this.verificarGrupoConta();
                versaoBanco.setNumero("1.8");
            }
            // Both "1.8" and "1.9" end at "1.9" here. A stored "1.9" therefore runs this block and
            // the next one, calling verificarGrupoConta twice and ending at "1.10".
            if (versaoBanco.getNumero().equalsIgnoreCase("1.8")
                    || versaoBanco.getNumero().equalsIgnoreCase("1.9")) {
                this.verificarGrupoConta();
                versaoBanco.setNumero("1.9");
            }
            // Starting from "1.0", verificarGrupoConta runs six times in one call. The repeats add
            // no rows, because each call inserts only the groups that are missing. A stored "1.10"
            // matches no check and is committed unchanged.
            if (versaoBanco.getNumero().equalsIgnoreCase("1.9")) {
                this.verificarGrupoConta();
                versaoBanco.setNumero("1.10");
            }
        } catch (Exception e) {
            // Also reached when the stored number is null, because equalsIgnoreCase is then called
            // on null.
            e.printStackTrace();
            em.getTransaction().rollback();
            em.close();
            return;
        }
        // Reached only when every step succeeded.
        em.getTransaction().commit();
        em.close();
    }

    private void ajustar13() {
        // Cria as tabelas de lançamento contábil 13 e suas chaves estrangeiras, caso não existam.

        ManipulaBD mBD = null;
        try {
            // Works over the JDBC connection from Login.configDB rather than JPA. Table existence
            // is checked through DatabaseMetaData, and constraint existence through the
            // sys.sysconstraints and sys.systables catalog tables.
            mBD = Login.configDB.conecta();
            DatabaseMetaData md = mBD.getConnection().getMetaData();
            // Schema and table names are given in upper case, the form in which unquoted
            // identifiers are stored, so the lookup matches tables created by the statement below.
            ResultSet rs = md.getTables(null, "TCE", "LANCAMENTOCONTABIL13", null);
            // No row means the table is missing. Each object is created only when absent, so the
            // method can run repeatedly.
            if (!rs.next()) {
                mBD.executeUpdate("CREATE TABLE TCE.LANCAMENTOCONTABIL13("
                        + " ID_LANCAMENTOCONTABIL bigint PRIMARY KEY NOT NULL,"
                        + " DT_ANOREFERENCIA smallint NOT NULL,"
                        + " DT_DATACOMPETENCIA timestamp NOT NULL,"
                        + " DT_DATAGERACAO timestamp NOT NULL,"
                        + " DT_MESREFERENCIA smallint NOT NULL,"
                        + " NU_NUMEROLANCAMENTO varchar(255) NOT NULL,"
                        + " TP_TIPOLANCAMENTO varchar(255) NOT NULL,"
                        + " ID_CODIGOEMPRESA smallint NOT NULL)");
            }

            // The constraint check comes after the table check, so the ALTER TABLE below always
            // has a table to act on.
            rs = mBD.consulta("SELECT c.constraintname, t.tablename  "
                    + "FROM sys.sysconstraints c  "
                    + "JOIN sys.systables t    ON c.tableid = t.tableid  "
                    + "where c.constraintname= 'FK_LANCAMENTOCONTABIL13_EMPRESA'");
            if (!rs.next()) {
                mBD.executeUpdate(
                        " ALTER TABLE TCE.LANCAMENTOCONTABIL13 ADD CONSTRAINT FK_LANCAMENTOCONTABIL13_EMPRESA FOREIGN KEY (ID_CODIGOEMPRESA) REFERENCES TCE.EMPRESAS(ID_CODIGOEMPRESA)"
                );
            }

            // Reuses the metadata from the same connection for the second table lookup.
            rs = md.getTables(null, "TCE", "ITEMLANCAMENTOCONTABIL13", null);
            if (!rs.next()) {
                // The table is created before its three foreign keys are added below.
                mBD.executeUpdate("CREATE TABLE TCE.ITEMLANCAMENTOCONTABIL13("
                        + " ID_ITEMLANCAMENTOCONTABIL bigint PRIMARY KEY NOT NULL,"
                        + " DT_ANOREFERENCIA smallint,"
                        + " CODIGOREDUZIDOCONTA int,"
                        + " TP_HISTORICO varchar(255),"
                        + " DT_MESREFERENCIA smallint,"
                        + " TP_NATUREZA varchar(255),"
                        + " NUMEROLANCAMENTO varchar(255),"
                        + " VL_VALORLANCADO bigint,"
                        + " ID_CODIGOEMPRESA smallint NOT NULL,"
                        + " ID_LANCAMENTOCONTABIL bigint NOT NULL,"
                        + " ID_PLANOCONTAS bigint NOT NULL)");
            }
            // Criando relacionamento com plano de contas
            rs = mBD.consulta("SELECT c.constraintname, t.tablename FROM sys.sysconstraints c "
                    + "JOIN sys.systables t ON c.tableid = t.tableid "
                    + "where c.constraintname= 'FK_ITEMLANCAMENTOCONTABIL13_PLANOCONTAS' ");

            // não é exibido nenhum registro
            if (!rs.next()) {
                mBD.executeUpdate("ALTER TABLE TCE.ITEMLANCAMENTOCONTABIL13 ADD CONSTRAINT FK_ITEMLANCAMENTOCONTABIL13_PLANOCONTAS FOREIGN KEY (ID_PLANOCONTAS) "
                        + "REFERENCES TCE.PLANOCONTAS(ID_PLANOCONTAS)");
            }

            //Criando relacionamento com Empresa
            rs = mBD.consulta(" SELECT c.constraintname, t.tablename  "
                    + "FROM sys.sysconstraints c  "
                    + "JOIN sys.systables t    ON c.tableid = t.tableid  "
                    + "where c.constraintname= 'FK_ITEMLANCAMENTOCONTABIL13_EMPRESA' ");
            if (!rs.next()) {
                mBD.executeUpdate("ALTER TABLE TCE.ITEMLANCAMENTOCONTABIL13 ADD CONSTRAINT FK_ITEMLANCAMENTOCONTABIL13_EMPRESA FOREIGN KEY (ID_CODIGOEMPRESA) "
                        + "REFERENCES TCE.EMPRESAS(ID_CODIGOEMPRESA) ");
            }
            //Criando relacionamento com lançamento contábil

            rs = mBD.consulta("SELECT c.constraintname, t.tablename  "
                    + "FROM sys.sysconstraints c  "
                    + "JOIN sys.systables t    ON c.tableid = t.tableid  "
                    + "where c.constraintname= 'FK_ITEMLANCAMENTOCONTABIL13_LANCAMENTOCONTABIL' ");
            if (!rs.next()) {
                mBD.executeUpdate("ALTER TABLE TCE.ITEMLANCAMENTOCONTABIL13 ADD CONSTRAINT FK_ITEMLANCAMENTOCONTABIL13_LANCAMENTOCONTABIL FOREIGN KEY (ID_LANCAMENTOCONTABIL) "
                        + "REFERENCES TCE.LANCAMENTOCONTABIL(ID_LANCAMENTOCONTABIL) ");
            }

            // Disconnects here on success; the finally block calls desconecta again in every case.
            mBD.desconecta();
        } catch (SQLException ex) {
            // Errors are logged at SEVERE and not rethrown, so the caller cannot tell whether the
            // tables were created.
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                // If conecta failed, mBD is still null, and the resulting exception is swallowed
                // by the empty catches.
                mBD.desconecta();
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Makes sure the five default account groups (Ativo, Passivo, Receita, Custo and Despesa)
     * exist, inserting each one only when its count is zero. A failure is thrown on, so that
     * verificaAtualizacaoBanco keeps the stored version and the groups are tried again.
     */
    private void verificarGrupoConta() {
        ManipulaBD mBD = null;
        try {
            // Same connection source as ajustar13; the inserts go through ManipulaBD, not through
            // the EntityManager of verificaAtualizacaoBanco.
            mBD = Login.configDB.conecta();

            // Cria os grupos de conta padrão caso não existam.
            ResultSet rs = mBD.consulta("SELECT COUNT(ID_CODIGOGRUPOCONTA) AS existeAtivo "
                    + "FROM TCE.GRUPOCONTA WHERE DE_DESCRICAOGRUPOCONTA like 'Ativo'");

            // COUNT always returns one row, so this branch and the nested checks for the other
            // four groups run whenever the query succeeds.
            if (rs.next()) {
                // like without wildcards matches the whole description; for example, 'Ativo'
                // matches "Ativo" but not "Ativo Circulante".
                int resultado = rs.getInt("existeAtivo");
                if (resultado == 0) {
                    // Only the description is given; ID_CODIGOGRUPOCONTA is left for the database
                    // to fill.
                    mBD.executeUpdate("insert into tce.GRUPOCONTA"
                            + "(DE_DESCRICAOGRUPOCONTA)"
                            + "values ('Ativo')");
                }

                // The remaining groups follow the same count-then-insert pattern. For example,
                // with Ativo and Receita present, a call inserts Passivo, Custo and Despesa, and a
                // second call inserts nothing.
                ResultSet rsGrupo = mBD.consulta("SELECT COUNT(ID_CODIGOGRUPOCONTA) AS existePassivo "
                        + "FROM TCE.GRUPOCONTA WHERE DE_DESCRICAOGRUPOCONTA like 'Passivo'");

                if (rsGrupo.next()) {
                    resultado = rsGrupo.getInt("existePassivo");
                    if (resultado == 0) {
                        mBD.executeUpdate("insert into tce.GRUPOCONTA"
                                + "(DE_DESCRICAOGRUPOCONTA)"
                                + "values ('Passivo')");
                    }
                }

                rsGrupo = mBD.consulta("SELECT COUNT(ID_CODIGOGRUPOCONTA) AS existeReceita "
                        + "FROM TCE.GRUPOCONTA WHERE DE_DESCRICAOGRUPOCONTA like 'Receita'");

                if (rsGrupo.next()) {
                    resultado = rsGrupo.getInt("existeReceita");
                    if (resultado == 0) {
                        mBD.executeUpdate("insert into tce.GRUPOCONTA"
                                + "(DE_DESCRICAOGRUPOCONTA)"
                                + "values ('Receita')");
                    }
                }

                rsGrupo = mBD.consulta("SELECT COUNT(ID_CODIGOGRUPOCONTA) AS existeCusto "
                        + "FROM TCE.GRUPOCONTA WHERE DE_DESCRICAOGRUPOCONTA like 'Custo'");

                if (rsGrupo.next()) {
                    resultado = rsGrupo.getInt("existeCusto");
                    if (resultado == 0) {
                        mBD.executeUpdate("insert into tce.GRUPOCONTA"
                                + "(DE_DESCRICAOGRUPOCONTA)"
                                + "values ('Custo')");
                    }
                }
                rsGrupo = mBD.consulta("SELECT COUNT(ID_CODIGOGRUPOCONTA) AS existeDespesa "
                        + "FROM TCE.GRUPOCONTA WHERE DE_DESCRICAOGRUPOCONTA like 'Despesa'");

                if (rsGrupo.next()) {
                    resultado = rsGrupo.getInt("existeDespesa");
                    if (resultado == 0) {
                        mBD.executeUpdate("insert into tce.GRUPOCONTA"
                                + "(DE_DESCRICAOGRUPOCONTA)"
                                + "values ('Despesa')");
                    }
                }
            }

            // desconecta also runs in the finally block.
            mBD.desconecta();
        } catch (SQLException ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
            // Rethrown unchecked so the catch in verificaAtualizacaoBanco sees it and rolls back.
            throw new IllegalStateException(ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        } finally {
            try {
                // A null mBD after a failed conecta raises an exception here that the empty
                // catches swallow, so the IllegalStateException thrown above still propagates.
                mBD.desconecta();
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }

    public void sair() {
        // The confirm dialog has no parent, so it is centred on the screen. Any answer other than
        // YES, including closing the dialog, leaves everything running.
        if (JOptionPane.showConfirmDialog(null, "Deseja sair do sistema?",
                "Confirme a mensagem.", JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION) {
            // The factory is closed and the frame disposed before System.exit(0) ends the JVM with
            // status 0.
            entityManagerFactory.close();
            this.dispose();
            System.exit(0);
        }
    }

    private void removeUGAdministrativa(String codigoUGAdm) {
        Statement stm = null;
        ManipulaBD mBD = null;
        try {
            mBD = Login.configDB.conecta();

            // The code is bound as a parameter of the prepared DELETE instead of being pasted into
            // the SQL text.
            PreparedStatement pstm = mBD.getConnection().prepareStatement(
                    "DELETE FROM tce.UGestoraAdm WHERE nu_CodUGestoraAdm = ?");
            // Kept in stm so the finally block can close it even when executeUpdate throws.
            stm = pstm;
            pstm.setString(1, codigoUGAdm);
            pstm.executeUpdate();

            mBD.desconecta();
        } catch (SQLException ex) {
            // Failures are only logged, so atualizaUGsAdministrativasBDPrincipal moves on to the
            // next unit.
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (stm != null) {
                    stm.close();
                }
                // desconecta runs a second time on success; a null mBD here is swallowed, as in
                // ajustar13.
                mBD.desconecta();
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }

    private void atualizaClasseExportacao() {
        EntityManager em = this.entityManagerFactory.createEntityManager();
        // The lookup runs outside a transaction; a transaction begins only when an insert is
        // needed.
        List lista = em.createQuery("FROM ClasseExportacao where nomeClasse = 'VersaoBanco'").getResultList();
        // A ClasseExportacao named VersaoBanco with indicator "S" is added only when none exists,
        // so repeated calls add at most one row.
        if (lista.isEmpty()) {

            try {
                em.getTransaction().begin();
                ClasseExportacao classeExportacao = new ClasseExportacao();
                classeExportacao.setIndicadorExportacao("S");
                classeExportacao.setNomeClasse("VersaoBanco");
                em.persist(classeExportacao);

                em.getTransaction().commit();
                em.close();

            } catch (Exception e) {
                e.printStackTrace();
                // On failure the transaction is rolled back and the error printed; nothing is
                // rethrown.
                em.getTransaction().rollback();
            }
        }
    }
// </editor-fold>

}
