/*
 * Feeds the importer files built by Sistema and checks its log lines and the rows it stores. The
 * three cases are a full import with the links between files, a second import of the same data,
 * and a mix of bad and good lines. Each test starts from emptied tables. The log holds one count
 * line per file, reject lines naming the record's key, and a final sum of Valor lançado.
 */
package br.gov.pe.tce.sagres.importacao;

import static br.gov.pe.tce.sagres.Sistema.base;
import static br.gov.pe.tce.sagres.Sistema.consulta;
import static br.gov.pe.tce.sagres.Sistema.movimento;
import static br.gov.pe.tce.sagres.Sistema.pasta;
import static br.gov.pe.tce.sagres.Sistema.planoContas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.pe.tce.sagres.Sistema;
import br.gov.pe.tce.sagres.gui.Login;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ImportadorArquivosTest {

    private final ImportadorArquivos importador = new ImportadorArquivos(Login.entityManagerFactory);

    @BeforeEach
    void limpa() throws Exception {
        Sistema.entra();
        Sistema.limpa();
    }

    /**
     * Passes when any log line contains texto; on failure, the message shows the whole log.
     */
    private static void contem(List<String> log, String texto) {
        assertTrue(log.stream().anyMatch(l -> l.contains(texto)), texto + " not in " + log);
    }

    @Test
    void importaOsQuatroArquivosComAsLigacoesEACompetencia() throws Exception {
        List<String> log = new ImportadorArquivos(Login.entityManagerFactory).importa(pasta(base()));

        // The sum covers the movements written: 1234.56 + 100.44 = 1335.00.
        assertEquals(List.of("Empresa.txt: 2 lidos, 2 gravados, 0 rejeitados.",
                "PlanoContas.txt: 2 lidos, 2 gravados, 0 rejeitados.",
                "CredorDevedor.txt: 2 lidos, 2 gravados, 0 rejeitados.",
                "MovimentoCredorDevedor.txt: 2 lidos, 2 gravados, 0 rejeitados.",
                "Soma de Valor lançado: 1335.00"), log);
        // Each account is linked to its company through ID_CODIGOEMPRESA. It keeps the conta
        // contábil, month 3 and year 2016 from its line, and the group digit from the line's end.
        assertEquals("1|1001|1.1.1001|3|2016|1\n2|1002|1.1.1002|3|2016|5\n", consulta("SELECT e.NU_NUMEROEMPRESA,"
                + " p.NU_CODIGOREDUZIDOCONTA, p.NU_CODIGOCONTACONTABIL, p.DT_MESREFERENCIA, p.DT_ANOREFERENCIA,"
                + " p.ID_CODIGOGRUPOCONTA FROM TCE.PLANOCONTAS p JOIN TCE.EMPRESAS e ON e.ID_CODIGOEMPRESA = p.ID_CODIGOEMPRESA"
                + " ORDER BY 2"));
        assertEquals("CD000001|3|2016\nCD000002|3|2016\n",
                consulta("SELECT NU_CODIGODEVEDORCREDOR, DT_MESREFERENCIA, DT_ANOREFERENCIA FROM TCE.CREDORDEVEDOR ORDER BY 1"));
        // The movement date 2016-03-15 comes from "15032016" in the line, and the values keep both
        // decimals.
        assertEquals("1|1001|CD000001|NF000001|2016-03-15 00:00:00.0|1234.56\n2|1002|CD000002|NF000002|2016-03-15 00:00:00.0|100.44\n",
                consulta("SELECT e.NU_NUMEROEMPRESA, p.NU_CODIGOREDUZIDOCONTA, c.NU_CODIGODEVEDORCREDOR, m.DE_NUMERONOTAFISCAL,"
                + " m.DT_MOVIMENTO, m.VL_VALORLANCADO FROM TCE.MOVIMENTOCREDORDEVEDOR m"
                + " JOIN TCE.EMPRESAS e ON e.ID_CODIGOEMPRESA = m.ID_CODIGOEMPRESA"
                + " JOIN TCE.PLANOCONTAS p ON p.ID_PLANOCONTAS = m.ID_PLANOCONTA"
                + " JOIN TCE.CREDORDEVEDOR c ON c.ID_CODIGODEVEDORCREDOR = m.ID_CODIGOCREDORDEVEDOR ORDER BY 2"));
    }

    @Test
    void importarDeNovoRejeitaCadaRegistroJaExistente() throws Exception {
        importador.importa(pasta(base()));
        List<String> log = importador.importa(pasta(base()));

        // Every line of all four files is rejected as already stored, eight lines in all.
        for (String arquivo : new String[]{"Empresa", "PlanoContas", "CredorDevedor", "MovimentoCredorDevedor"}) {
            contem(log, arquivo + ".txt: 2 lidos, 0 gravados, 2 rejeitados.");
        }
        assertEquals(8, log.stream().filter(l -> l.endsWith("registro já existe no banco de dados.")).count());
        // Reject messages name each record by its own key. Accounts use código reduzido and conta
        // contábil, movements use código reduzido, month and year, and credores/devedores use the
        // whole line.
        contem(log, "Registro rejeitado: Código Reduzido 00001001, Conta Contábil: 1.1.1001 - registro já");
        contem(log, "Registro rejeitado: Código Reduzido 00001002, Mês Competência 03, Ano 2016 - registro já");
        contem(log, "Registro rejeitado: Linha do Arquivo [CD000002] - registro já");

        // The código reduzido of one company's plan is no duplicate in another company's.
        contem(importador.importa(pasta(null, new String[]{planoContas(2, 1001, 1)}, null, null)),
                "PlanoContas.txt: 1 lidos, 1 gravados, 0 rejeitados.");
    }

    @Test
    void rejeitaCadaLinhaInvalidaEGravaAsBoas() throws Exception {
        importador.importa(pasta(base()));
        // A comma as decimal separator is accepted: 10,00 is stored and summed as 10.00.
        String boa = movimento(1, "03", 1002, "CD000002", "NF000009", "10,00");
        // One fault per line, in order: empty nota, company 09, account 9999, credor CD000099,
        // month 14, value 5.0x, and a line cut to 100 of its 207 characters.
        String[] movimentos = {
            movimento(1, "03", 1001, "CD000001", "", "5.00"),
            movimento(9, "03", 1001, "CD000001", "NF000003", "5.00"),
            movimento(1, "03", 9999, "CD000001", "NF000004", "5.00"),
            movimento(1, "03", 1001, "CD000099", "NF000005", "5.00"),
            movimento(1, "14", 1001, "CD000001", "NF000006", "5.00"),
            movimento(1, "03", 1001, "CD000001", "NF000007", "5.0x"),
            movimento(1, "03", 1001, "CD000001", "NF000008", "5.00").substring(0, 100),
            boa};
        // Only accounts and movements are given. The account line names group 9, outside the five
        // groups. The missing Empresa.txt is only logged, and the companies from the first import
        // still resolve the movements.
        List<String> log = importador.importa(pasta(null, new String[]{planoContas(1, 1003, 9)}, null, movimentos));

        contem(log, "Empresa.txt não encontrado.");
        contem(log, "Código Reduzido 00001003, Conta Contábil: 1.1.1003 - grupoConta não encontrado: 9");
        contem(log, "Mês Competência 03, Ano 2016 - O numero da nota fiscal é obrigatório");
        contem(log, " - Código da empresa não encontrado: 09");
        contem(log, "Código Reduzido 00009999, Mês Competência 03, Ano 2016 - Código Reduzido da Conta não encontrado: 00009999");
        contem(log, " - Código do Credor/Devedor não encontrado: CD000099");
        contem(log, "Código Reduzido 00001001, Mês Competência 14, Ano 2016 - O mês de referencia é inválido.");
        contem(log, " - valor inválido em Valor lançado: [0000000000005.0x]");
        contem(log, " - linha com 100 posições, menor que o leiaute (Historico termina na posição 191)");
        // Only the good line is written and counted, so the sum is 10.00 and leaves out the values
        // of rejected lines.
        assertEquals(List.of("MovimentoCredorDevedor.txt: 8 lidos, 1 gravados, 7 rejeitados.", "Soma de Valor lançado: 10.00"),
                log.subList(log.size() - 2, log.size()));
        // NF000001 and NF000002 from the first import, plus the good NF000009.
        assertEquals("NF000001\nNF000002\nNF000009\n",
                consulta("SELECT DE_NUMERONOTAFISCAL FROM TCE.MOVIMENTOCREDORDEVEDOR ORDER BY 1"));
    }

}
