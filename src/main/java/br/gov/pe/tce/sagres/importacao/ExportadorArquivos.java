/*
 * Writes one fixed-width text file per exported class, in the same layout that the import reads
 * back. exporta takes the classes flagged "S" in ClasseExportacao in id order and loads each
 * class's records through its orderById named query. It writes each record as one line built by
 * linha, which places every annotated field at its layout positions and uses LeiauteArquivo to
 * format the values. One EntityManager serves the whole run and is closed at the end.
 */
package br.gov.pe.tce.sagres.importacao;

import br.gov.pe.tce.sagres.entity.v2016.EntityTCE;

import java.io.BufferedWriter;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Geração dos arquivos para o TCE, no mesmo leiaute que a importação lê.
 */
public class ExportadorArquivos {

    /**
     * exporta opens a new EntityManager from this factory on each call.
     */
    private final EntityManagerFactory entityManagerFactory;

    public ExportadorArquivos(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    /**
     * Classes que ClasseExportacao marca com o indicador "S".
     */
    public static List<Class<?>> classesExportacao(EntityManager em) throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (String nome : em.createQuery("select c.nomeClasse from ClasseExportacao c where c.indicadorExportacao = :indicador"
                + " order by c.id", String.class).setParameter("indicador", "S").getResultList()) {
            // Class names are resolved against the package of EntityTCE, so a name that is not
            // found there stops the whole export with ClassNotFoundException.
            classes.add(Class.forName(EntityTCE.class.getPackageName() + "." + nome));
        }
        return classes;
    }

    /**
     * Escreve um arquivo "Classe.txt" na pasta para cada classe exportada e devolve o log.
     */
    public List<String> exporta(File pasta) throws Exception {
        List<String> log = new ArrayList<String>();
        EntityManager em = entityManagerFactory.createEntityManager();
        try {
            for (Class<?> classe : classesExportacao(em)) {
                List<?> registros = em.createNamedQuery(classe.getSimpleName() + ".orderById").getResultList();
                File arquivo = new File(pasta, classe.getSimpleName() + ".txt");
                // newBufferedWriter overwrites an existing file of the same name.
                // Try-with-resources closes the file before the log line is added, even if a
                // record fails.
                try (BufferedWriter writer = Files.newBufferedWriter(arquivo.toPath(), LeiauteArquivo.CHARSET)) {
                    for (Object registro : registros) {
                        ((EntityTCE) registro).inicializaTransientes();
                        writer.write(linha(registro));
                        writer.newLine();
                    }
                }
                // The count is the number of records loaded for the class, e.g. "Empresa.txt: 3
                // registros gerados."
                log.add(arquivo.getName() + ": " + registros.size() + " registros gerados.");
            }
        } finally {
            em.close();
        }
        return log;
    }

    /**
     * A linha de largura fixa do registro.
     */
    static String linha(Object registro) throws ReflectiveOperationException {
        // The line grows to the furthest end position seen so far. Its final length is the largest
        // fim among the annotated fields, and gaps between fields stay as spaces.
        char[] linha = new char[0];
        for (Field campo : registro.getClass().getDeclaredFields()) {
            int[] posicoes = LeiauteArquivo.posicoes(campo);
            // Fields without any of the layout annotations are not written.
            if (posicoes == null) {
                continue;
            }
            campo.setAccessible(true);
            Object valor = campo.get(registro);
            MapeamentoDireto direto = campo.getAnnotation(MapeamentoDireto.class);
            // For a MapeamentoDireto field, the related entity is replaced by its property named
            // in mapeamento, which is the value the import looks up.
            if (direto != null && valor != null) {
                valor = LeiauteArquivo.valor(valor, direto.mapeamento());
            }
            if (linha.length < posicoes[1]) {
                int tamanho = linha.length;
                linha = Arrays.copyOf(linha, posicoes[1]);
                Arrays.fill(linha, tamanho, linha.length, ' ');
            }
            // Only the first width characters are copied. Example: 42 in positions 5 to 10 has
            // width 6, so escreve returns "000042", which fills array indexes 4 to 9.
            String texto = LeiauteArquivo.escreve(valor, posicoes[1] - posicoes[0] + 1);
            texto.getChars(0, posicoes[1] - posicoes[0] + 1, linha, posicoes[0] - 1);
        }
        return new String(linha);
    }

}//end ExportadorArquivos
