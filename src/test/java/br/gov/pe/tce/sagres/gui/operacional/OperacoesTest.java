/*
 * Drives the operational panels against data freshly imported from Sistema.base() before each
 * test: validation, deletion of a competência, backup and database maintenance. Each panel is
 * built on a throwaway JDialog and clicked through its buttons. Results are checked through the
 * text it writes to its JTextArea or labels, and through queries on the database.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static br.gov.pe.tce.sagres.Sistema.componente;
import static br.gov.pe.tce.sagres.Sistema.consulta;
import static br.gov.pe.tce.sagres.Sistema.executa;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.pe.tce.sagres.Sistema;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.importacao.ImportadorArquivos;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OperacoesTest {

    /**
     * One row per movement, account and credor/devedor, tagged M, P or C, with its key and month.
     * UNION also drops identical rows, and the ordering makes the resulting string stable to
     * compare.
     */
    private static final String DADOS = "SELECT 'M', DE_NUMERONOTAFISCAL, DT_MESREFERENCIA FROM TCE.MOVIMENTOCREDORDEVEDOR"
            + " UNION SELECT 'P', TRIM(CHAR(NU_CODIGOREDUZIDOCONTA)), DT_MESREFERENCIA FROM TCE.PLANOCONTAS"
            + " UNION SELECT 'C', NU_CODIGODEVEDORCREDOR, DT_MESREFERENCIA FROM TCE.CREDORDEVEDOR ORDER BY 1, 2, 3";

    private Principal principal;

    /**
     * Before each test: the shared window, emptied import tables and a new import of base(), so
     * every test starts with two March rows per table.
     */
    @BeforeEach
    void importa() throws Exception {
        principal = Sistema.entra();
        Sistema.limpa();
        new ImportadorArquivos(Login.entityManagerFactory).importa(Sistema.pasta(Sistema.base()));
    }

    /**
     * Clicks the named button and returns the text of the panel's first text area, where the
     * operation writes its log.
     */
    private static String clica(JPanel painel, String botao) {
        componente(painel, AbstractButton.class, botao).doClick();
        return componente(painel, JTextArea.class, null).getText();
    }

    @Test
    void validarListaOsRegistrosInvalidos() throws Exception {
        OpeValidacao validacao = new OpeValidacao(new JDialog());
        assertEquals("Nenhuma inconsistência encontrada nos dados cadastrados.\n", clica(validacao, "Validar"));

        // Month 14 on NF000002: the validation must name that movement by its account, month and
        // year.
        executa("UPDATE TCE.MOVIMENTOCREDORDEVEDOR SET DT_MESREFERENCIA = 14 WHERE DE_NUMERONOTAFISCAL = 'NF000002'");
        assertEquals("MovimentoCredorDevedor - Codigo Reduzido: 1002; MesReferencia: 14; AnoReferencia: 2016:"
                + " O mês de referencia é inválido.\n", clica(validacao, "Validar"));
    }

    @Test
    void tratamentoExcluiACompetenciaQuandoConfirmado() throws Exception {
        // NF000002 and CD000002 move to April; NF000002 then holds account 1001, which can't go.
        executa("UPDATE TCE.MOVIMENTOCREDORDEVEDOR SET DT_MESREFERENCIA = 4, ID_PLANOCONTA = (SELECT ID_PLANOCONTAS"
                + " FROM TCE.PLANOCONTAS WHERE NU_CODIGOREDUZIDOCONTA = 1001) WHERE DE_NUMERONOTAFISCAL = 'NF000002'",
                "UPDATE TCE.CREDORDEVEDOR SET DT_MESREFERENCIA = 4 WHERE NU_CODIGODEVEDORCREDOR = 'CD000002'");
        String antes = consulta(DADOS);
        OpeTratamentoDados tratamento = new OpeTratamentoDados(new JDialog(), principal);

        // NO must leave every row as it was.
        Sistema.responde(JOptionPane.NO_OPTION, () -> clica(tratamento, "Excluir dados da competência"));
        assertEquals(antes, consulta(DADOS));

        Sistema.responde(JOptionPane.YES_OPTION, () -> clica(tratamento, "Excluir dados da competência"));
        String log = componente(tratamento, JTextArea.class, null).getText();
        // YES deletes March. The March movement goes, the attempt on account 1001 is refused and
        // logged, and then account 1002 and CD000001 go. Only the April rows, and account 1001
        // still used by one of them, remain.
        assertTrue(log.startsWith("MovimentoCredorDevedor: 1 registros excluídos.\nPlanoContas: não foi possível excluir o registro "), log);
        assertTrue(log.endsWith("PlanoContas: 1 registros excluídos.\nCredorDevedor: 1 registros excluídos.\n"), log);
        assertEquals("C|CD000002|4\nM|NF000002|4\nP|1001|3\n", consulta(DADOS));

        // Importing base() again brings March back beside the April rows. CD000002 is then held
        // for both months, so the same code with another month is not a duplicate.
        new ImportadorArquivos(Login.entityManagerFactory).importa(Sistema.pasta(Sistema.base()));
        assertEquals("C|CD000001|3\nC|CD000002|3\nC|CD000002|4\nM|NF000001|3\nM|NF000002|3\nM|NF000002|4\nP|1001|3\nP|1002|3\n",
                consulta(DADOS));
    }

    @Test
    void backupCopiaOBancoEmUso() throws Exception {
        OpeBackup backup = new OpeBackup(new JDialog());
        File pasta = Files.createTempDirectory("backup").toFile();
        // The first text field takes the destination folder.
        componente(backup, JTextField.class, null).setText(pasta.getPath());
        componente(backup, AbstractButton.class, "Realizar Backup").doClick();

        assertEquals("Backup realizado em " + pasta + ".", Sistema.componentes(backup, JLabel.class).get(1).getText());
        // The copy is the Derby database in the bancoTCE subfolder. Opening it and finding both
        // imported movements shows it holds the current data.
        try (Connection copia = DriverManager.getConnection("jdbc:derby:" + pasta + "/bancoTCE")) {
            ResultSet rs = copia.createStatement().executeQuery("SELECT COUNT(*) FROM TCE.MOVIMENTOCREDORDEVEDOR");
            rs.next();
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    void manutencaoCompactaCadaTabelaDoEsquemaTCE() throws Exception {
        StringBuilder esperado = new StringBuilder();
        // The fourteen TCE tables in alphabetical order; the panel must log exactly one line per
        // table, in that order, and nothing else.
        for (String tabela : new String[]{"BALANCETE", "CLASSEEXPORTACAO", "CODIGOUGESTORAADM", "CREDORDEVEDOR",
            "DETALHEBALANCETE", "EMPRESAS", "GRUPOCONTA", "ITEMLANCAMENTOCONTABIL", "LANCAMENTOCONTABIL",
            "MOVIMENTOCREDORDEVEDOR", "PLANOCONTAS", "UGESTORA", "UGESTORAADM", "VERSAOBANCO"}) {
            esperado.append("Tabela TCE.").append(tabela).append(" compactada.\n");
        }
        assertEquals(esperado.toString(), clica(new OpeManutencaoDerbyDB(new JDialog()), "Executar"));
    }

}
