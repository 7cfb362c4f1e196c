/*
 * Checks that the unit registration form refuses an invalid unit, reporting every error at once,
 * and stores a valid one.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static br.gov.pe.tce.sagres.Sistema.componente;
import static br.gov.pe.tce.sagres.Sistema.consulta;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.gov.pe.tce.sagres.Sistema;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class CadCadastroGeralTest {

    private static final String UNIDADES = "SELECT NU_CODIGOUGESTORA, DE_UGESTORA, DT_MESREFERENCIA, DT_ANOREFERENCIA"
            + " FROM TCE.UGESTORA ORDER BY 1";

    @Test
    void salvaANovaUnidadeSoQuandoValida() throws Exception {
        Sistema.entra();
        CadCadastroGeral cadastro = new CadCadastroGeral(new JDialog());
        // Fields 0 to 3 are code, description, month and year, in component order; the last label
        // holds the form's message.
        List<JTextField> campos = Sistema.componentes(cadastro, JTextField.class);
        List<JLabel> rotulos = Sistema.componentes(cadastro, JLabel.class);
        // Rows saved earlier, such as unit 201001 from Sistema.entra, so the checks cover only
        // what this test adds.
        String unidades = consulta(UNIDADES);

        campos.get(0).setText("201002");
        campos.get(2).setText("14");
        campos.get(3).setText("2016");
        componente(cadastro, AbstractButton.class, "Salvar").doClick();
        // With the description empty and month 14, both errors are joined with <br> in one HTML
        // label, and no row is written.
        assertEquals("<html>A descrição da Unidade Gestora é obrigatória.<br>O mês de referência é inválido.</html>",
                rotulos.get(rotulos.size() - 1).getText());
        assertEquals(unidades, consulta(UNIDADES));

        campos.get(1).setText("Câmara de Teste");
        campos.get(2).setText("4");
        componente(cadastro, AbstractButton.class, "Salvar").doClick();
        assertEquals("Unidade Gestora gravada.", rotulos.get(rotulos.size() - 1).getText());
        // Code 201002 sorts after 201001, so the new row comes last.
        assertEquals(unidades + "201002|Câmara de Teste|4|2016\n", consulta(UNIDADES));
    }

}
