/*
 * Opens each report from the main menu bar and checks, from the texts in its viewer, that only
 * rows of the unit's competência, March 2016, appear. Each report in relatorios opens through
 * RelGeral.relGeral and is closed before the next one. The internal tables report opens in its own
 * JasperViewer frame, which is found by polling the frames.
 */
package br.gov.pe.tce.sagres.gui.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.pe.tce.sagres.Sistema;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.importacao.ImportadorArquivos;

import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.Test;

class RelatoriosTest {

    /**
     * The texts of the report that the viewer shows.
     */
    private static String textos(JRViewer viewer) throws Exception {
        // The report is read by reflection from JRViewer's private field viewerContext. A library
        // version whose JRViewer lacks that field makes this throw NoSuchFieldException.
        Field contexto = JRViewer.class.getDeclaredField("viewerContext");
        contexto.setAccessible(true);
        StringBuilder textos = new StringBuilder();
        for (JRPrintPage pagina : ((JRViewerController) contexto.get(viewer)).getJasperPrint().getPages()) {
            for (JRPrintElement elemento : pagina.getElements()) {
                if (elemento instanceof JRPrintText) {
                    // Each text element is followed by '|', so a pattern such as |1.1.1001|
                    // matches a whole element that comes after another, not part of a longer text.
                    textos.append(((JRPrintText) elemento).getFullText()).append('|');
                }
            }
        }
        return textos.toString();
    }

    @Test
    void cadaRelatorioMostraSoACompetenciaDaUnidade() throws Exception {
        Principal principal = Sistema.entra();
        // Imports base(); the statements below then move account 1002 and CD000002 to April.
        Sistema.limpa();
        new ImportadorArquivos(Login.entityManagerFactory).importa(Sistema.pasta(Sistema.base()));
        // Each table holds a row of March, the unit's competência, and one of April.
        Sistema.executa("UPDATE TCE.PLANOCONTAS SET DT_MESREFERENCIA = 4 WHERE NU_CODIGOREDUZIDOCONTA = 1002",
                "UPDATE TCE.CREDORDEVEDOR SET DT_MESREFERENCIA = 4 WHERE NU_CODIGODEVEDORCREDOR = 'CD000002'",
                "DELETE FROM TCE.LANCAMENTOCONTABIL", "DELETE FROM TCE.ITEMLANCAMENTOCONTABIL",
                "DELETE FROM TCE.BALANCETE", "DELETE FROM TCE.DETALHEBALANCETE",
                "INSERT INTO TCE.LANCAMENTOCONTABIL VALUES (1, 2016, '2016-03-01 00:00:00', '2016-03-02 00:00:00', 3, 'L-MARCO', 'N', 1),"
                + " (2, 2016, '2016-04-01 00:00:00', '2016-04-02 00:00:00', 4, 'L-ABRIL', 'N', 1)",
                "INSERT INTO TCE.ITEMLANCAMENTOCONTABIL VALUES (1, 2016, 1001, 'I-MARCO', 3, 'D', 'L-MARCO', 10, 1, 1, 1),"
                + " (2, 2016, 1002, 'I-ABRIL', 4, 'D', 'L-ABRIL', 20, 1, 2, 2)",
                "INSERT INTO TCE.BALANCETE SELECT ID_PLANOCONTAS, ID_PLANOCONTAS, DT_MESREFERENCIA, 2016, DT_MESREFERENCIA,"
                + " 2016, 1, 2, 3, 4 FROM TCE.PLANOCONTAS",
                "INSERT INTO TCE.DETALHEBALANCETE SELECT b.ID_BALANCETE, b.ID_BALANCETE, c.ID_CODIGODEVEDORCREDOR, b.DT_MESREFERENCIA,"
                + " 2016, 1, 2, 3, 4 FROM TCE.BALANCETE b JOIN TCE.CREDORDEVEDOR c ON c.DT_MESREFERENCIA = b.DT_MESREFERENCIA");
        // Each entry holds the menu text, a text that must appear (March) and one that must not
        // (April). Balancete and Detalhe Balancete expect consecutive elements, as in
        // |1001|3|2016|.
        String[][] relatorios = {
            {"Plano Contas", "|1.1.1001|", "|1.1.1002|"},
            {"Lançamento Contábil", "|L-MARCO|", "|L-ABRIL|"},
            {"Item Lançamento Contábil", "|I-MARCO|", "|I-ABRIL|"},
            {"Credor/Devedor", "|CD000001|", "|CD000002|"},
            {"Balancete", "|1001|3|2016|", "|1002|"},
            {"Detalhe Balancete", "|CD000001|1001|3|2016|", "|CD000002|"}};
        for (String[] relatorio : relatorios) {
            Sistema.componente(principal.getJMenuBar(), AbstractButton.class, relatorio[0]).doClick();
            // relGeral is the window the menu click opened, and its JRViewer gives the texts.
            String textos = textos(Sistema.componente(RelGeral.relGeral, JRViewer.class, null));
            assertTrue(textos.contains("Prefeitura de Teste - Competência: 3/2016") && textos.contains(relatorio[1]),
                    relatorio[0] + ": " + textos);
            assertFalse(textos.contains(relatorio[2]), relatorio[0] + ": " + textos);
            RelGeral.relGeral.getJFrame().dispose();
            // The empty task returns only after the events posted before it have run, such as the
            // closing of the disposed frame, so relGeral can be checked for null.
            EventQueue.invokeAndWait(() -> { });
            assertNull(RelGeral.relGeral);
        }

        Sistema.componente(principal.getJMenuBar(), AbstractButton.class, "Tabelas Internas").doClick();
        JasperViewer tabelas = null;
        // Tabelas Internas shows its report in a JasperViewer frame that appears later, so the
        // frames are polled every 100 ms. If no such frame ever appears, the loop does not end.
        while (tabelas == null) {
            Thread.sleep(100);
            for (Frame frame : Frame.getFrames()) {
                tabelas = frame instanceof JasperViewer && frame.isVisible() ? (JasperViewer) frame : tabelas;
            }
        }
        String textos = textos(Sistema.componente(tabelas.getContentPane(), JRViewer.class, null));
        // The whole text must match exactly: title, header and all five groups.
        assertEquals("Tabelas Internas - Grupo de Conta|Código|Descrição|1|Ativo|2|Passivo|3|Receita|4|Custo|5|Despesa|", textos);
        tabelas.dispose();
    }

}
