/*
 * Imports base() and exports it to a new folder. The test checks the export log, which reports
 * only PlanoContas.txt and MovimentoCredorDevedor.txt, and checks that both files hold the same
 * lines that were imported.
 */
package br.gov.pe.tce.sagres.importacao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.gov.pe.tce.sagres.Sistema;
import br.gov.pe.tce.sagres.gui.Login;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExportadorArquivosTest {

    @Test
    void gerarDevolveAsLinhasImportadas() throws Exception {
        Sistema.entra();
        Sistema.limpa();
        new ImportadorArquivos(Login.entityManagerFactory).importa(Sistema.pasta(Sistema.base()));
        File pasta = Files.createTempDirectory("tce").toFile();

        List<String> log = new ExportadorArquivos(Login.entityManagerFactory).exporta(pasta);

        assertEquals(List.of("PlanoContas.txt: 2 registros gerados.", "MovimentoCredorDevedor.txt: 2 registros gerados."), log);
        // base()[1] and base()[3] are the account and movement lines, so the export must reproduce
        // each field column for column, padding included.
        assertEquals(List.of(Sistema.base()[1]), Files.readAllLines(Path.of(pasta.getPath(), "PlanoContas.txt")));
        assertEquals(List.of(Sistema.base()[3]), Files.readAllLines(Path.of(pasta.getPath(), "MovimentoCredorDevedor.txt")));
    }

}
