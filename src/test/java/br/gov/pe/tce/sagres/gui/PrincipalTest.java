/*
 * Checks what the main window shows after login, the database upgrade each new Principal performs,
 * and that a close can be refused. Principal is also built directly, with Login's factory and
 * Principal's stored unit, to repeat the upgrade check on a running system.
 */
package br.gov.pe.tce.sagres.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.pe.tce.sagres.Sistema;

import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PrincipalTest {

    /**
     * The five GRUPOCONTA rows, in the format Sistema.consulta returns.
     */
    private static final String GRUPOS = "1|Ativo\n2|Passivo\n3|Receita\n4|Custo\n5|Despesa\n";

    @Test
    void entrarMostraAUnidadeEAtualizaOBanco() throws Exception {
        Principal principal = Sistema.entra();

        assertEquals("3/2016", principal.getJTFCompetencia().getText());
        assertEquals("201001", Sistema.componente(principal.getContentPane(), JTextField.class, null).getText());
        assertEquals("1.10\n", Sistema.consulta("SELECT NU_NUMEROVERSAO FROM TCE.VERSAOBANCO"));
        assertEquals(GRUPOS, Sistema.consulta("SELECT * FROM TCE.GRUPOCONTA ORDER BY 1"));

        // A second start finds the database up to date and adds nothing.
        new Principal(Login.entityManagerFactory, Principal.unidadeGestora, "outro").dispose();
        assertEquals("1.10\n", Sistema.consulta("SELECT NU_NUMEROVERSAO FROM TCE.VERSAOBANCO"));
        assertEquals(GRUPOS, Sistema.consulta("SELECT * FROM TCE.GRUPOCONTA ORDER BY 1"));

        // A group insert that fails keeps the stored version, so the next start inserts the group.
        Sistema.executa("UPDATE TCE.VERSAOBANCO SET NU_NUMEROVERSAO = '1.9'",
                "DELETE FROM TCE.GRUPOCONTA WHERE ID_CODIGOGRUPOCONTA = 2",
                "ALTER TABLE TCE.GRUPOCONTA ALTER COLUMN ID_CODIGOGRUPOCONTA RESTART WITH 3");
        // With the identity restarted at 3, the next generated key is one the table already holds.
        // This start must leave the version at 1.9.
        new Principal(Login.entityManagerFactory, Principal.unidadeGestora, "outro").dispose();
        assertEquals("1.9\n", Sistema.consulta("SELECT NU_NUMEROVERSAO FROM TCE.VERSAOBANCO"));
        // Back at 2, the next start can insert group 2 again and move the version on to 1.10.
        Sistema.executa("ALTER TABLE TCE.GRUPOCONTA ALTER COLUMN ID_CODIGOGRUPOCONTA RESTART WITH 2");
        new Principal(Login.entityManagerFactory, Principal.unidadeGestora, "outro").dispose();
        assertEquals("1.10\n", Sistema.consulta("SELECT NU_NUMEROVERSAO FROM TCE.VERSAOBANCO"));
        assertEquals(GRUPOS, Sistema.consulta("SELECT * FROM TCE.GRUPOCONTA ORDER BY 1"));
    }

    @Test
    void fecharAJanelaERespondeNaoMantemOSistemaAberto() throws Exception {
        Principal principal = Sistema.entra();
        // The close request goes through responde, so it runs on the event thread and the question
        // it raises gets NO. The window must then still be displayable and visible.
        Sistema.responde(JOptionPane.NO_OPTION,
                () -> principal.dispatchEvent(new WindowEvent(principal, WindowEvent.WINDOW_CLOSING)));
        assertTrue(principal.isDisplayable() && principal.isVisible());
    }

}
