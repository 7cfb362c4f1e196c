/*
 * Reads the fixed-width file written for each class in LeiauteArquivo.CLASSES and stores one
 * entity per non-blank line, returning a log of rejections and per-file totals. importa goes
 * through the classes in array order. For each line, importaArquivo creates an entity, monta fills
 * and checks it, and grava persists it in its own transaction. monta resolves MapeamentoDireto and
 * AtributoChave fields by querying rows already in the database, so a file whose lines refer to
 * another class depends on that class coming earlier in CLASSES. It also fills missing month and
 * year, validates, and asks MyQuery entities whether a duplicate exists.
 */
package br.gov.pe.tce.sagres.importacao;

import br.gov.pe.tce.sagres.entity.v2016.EntityTCE;
import br.gov.pe.tce.sagres.entity.v2016.MyQuery;
import br.gov.pe.tce.sagres.gui.Principal;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Importação dos arquivos intermediários para o banco de dados, pelas anotações do leiaute das
 * entidades.
 */
public class ImportadorArquivos {

    /**
     * importaArquivo opens a new EntityManager from this factory for each file.
     */
    private final EntityManagerFactory entityManagerFactory;

    /**
     * One validator is built per importer and reused for every line of every file.
     */
    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    public ImportadorArquivos(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    /**
     * Lê os arquivos da pasta na ordem de LeiauteArquivo.CLASSES e devolve o log: cada registro
     * rejeitado com o motivo e, por arquivo, os registros lidos, gravados e rejeitados e as somas.
     */
    public List<String> importa(File pasta) {
        List<String> log = new ArrayList<String>();
        for (Class<?> classe : LeiauteArquivo.CLASSES) {
            File arquivo = new File(pasta, classe.getSimpleName() + ".txt");
            // A missing file is logged and skipped, and the remaining files are still read.
            if (!arquivo.isFile()) {
                log.add("Arquivo " + arquivo.getName() + " não encontrado.");
                continue;
            }
            try {
                // Read and reflection errors end only this file; persistence errors are caught per
                // line in grava. Lines stored before the error stay in the database, and no totals
                // line is written for that file.
                importaArquivo(classe, arquivo, log);
            } catch (IOException | ReflectiveOperationException e) {
                log.add("Erro na leitura do arquivo " + arquivo.getName() + ": " + e);
            }
        }
        return log;
    }

    private void importaArquivo(Class<?> classe, File arquivo, List<String> log)
            throws IOException, ReflectiveOperationException {
        int lidos = 0;
        int gravados = 0;
        Map<String, BigDecimal> somas = new LinkedHashMap<String, BigDecimal>();
        EntityManager em = entityManagerFactory.createEntityManager();
        try {
            // The whole file is read into memory at once. Blank lines are skipped and do not count
            // as read.
            for (String row : Files.readAllLines(arquivo.toPath(), LeiauteArquivo.CHARSET)) {
                if (row.isBlank()) {
                    continue;
                }
                lidos++;
                // Each class in CLASSES needs a no-argument constructor and must be an EntityTCE.
                EntityTCE entidade = (EntityTCE) classe.getDeclaredConstructor().newInstance();
                String motivo = monta(entidade, row, em);
                if (motivo == null) {
                    // grava runs only when monta found no reason to reject, so a rejected line
                    // never reaches the database.
                    motivo = grava(entidade, em);
                }
                if (motivo != null) {
                    // The rejected line is identified by montaIdentificadorRegistro, which takes
                    // the raw row, because the entity may be only partly filled.
                    log.add("Registro rejeitado: " + entidade.montaIdentificadorRegistro(row).trim() + " - " + motivo);
                    continue;
                }
                gravados++;
                // Sums cover stored lines only. A field marked Somar must also carry
                // AtributoSimples, whose nomeCampo names the sum, and must hold a BigDecimal. For
                // example, values 10.50 and 2.25 on two stored lines give "Soma de <nomeCampo>:
                // 12.75".
                for (Field campo : classe.getDeclaredFields()) {
                    campo.setAccessible(true);
                    if (campo.isAnnotationPresent(Somar.class) && campo.get(entidade) != null) {
                        String nome = campo.getAnnotation(AtributoSimples.class).nomeCampo();
                        somas.merge(nome, (BigDecimal) campo.get(entidade), BigDecimal::add);
                    }
                }
            }
        } finally {
            em.close();
        }
        // The rejected count is derived: for example, 5 read and 3 stored gives 2 rejected, which
        // counts both monta and grava rejections.
        log.add(arquivo.getName() + ": " + lidos + " lidos, " + gravados + " gravados, "
                + (lidos - gravados) + " rejeitados.");
        // LinkedHashMap lists the sums in the order their fields were first summed.
        for (Map.Entry<String, BigDecimal> soma : somas.entrySet()) {
            log.add("Soma de " + soma.getKey() + ": " + soma.getValue());
        }
    }

    /**
     * Preenche a entidade com a linha e devolve o motivo da rejeição, ou null se ela pode ser
     * gravada.
     */
    private String monta(EntityTCE entidade, String row, EntityManager em) throws ReflectiveOperationException {
        // The same array is used below to find the MapeamentoIndireto field. Only fields declared
        // in the entity's own class are seen, not inherited ones.
        Field[] campos = entidade.getClass().getDeclaredFields();
        for (Field campo : campos) {
            int[] posicoes = LeiauteArquivo.posicoes(campo);
            if (posicoes == null) {
                continue;
            }
            AtributoSimples simples = campo.getAnnotation(AtributoSimples.class);
            MapeamentoDireto direto = campo.getAnnotation(MapeamentoDireto.class);
            AtributoChave chave = campo.getAnnotation(AtributoChave.class);
            // posicoes returned non-null, so the field carries one of the three annotations, and
            // chave is set when the other two are null.
            String nomeCampo = simples != null ? simples.nomeCampo()
                    : direto != null ? direto.nomeCampo() : chave.nomeCampo();
            // A line shorter than a field's end is rejected at that field, e.g. a 40-character
            // line with a field ending at 45. Fields handled before it were already set on the
            // entity.
            if (row.length() < posicoes[1]) {
                return "linha com " + row.length() + " posições, menor que o leiaute (" + nomeCampo
                        + " termina na posição " + posicoes[1] + ")";
            }
            // Positions are 1-based and inclusive: inicio 3 and fim 7 give substring(2, 7), which
            // is five characters.
            String texto = row.substring(posicoes[0] - 1, posicoes[1]);
            Object valor;
            try {
                // A MapeamentoDireto field holds an entity, so its text is parsed as
                // typeParametroMapeamento, the type of the property that is looked up, not as the
                // field's own type.
                valor = LeiauteArquivo.le(texto, direto != null ? direto.typeParametroMapeamento() : campo.getType());
            } catch (ParseException | NumberFormatException e) {
                return "valor inválido em " + nomeCampo + ": [" + texto + "]";
            }
            campo.setAccessible(true);
            if (direto != null) {
                // Blank text gives null and no lookup. A non-blank value with no matching entity
                // rejects the line.
                valor = valor == null ? null : busca(direto.classeAlvo(), direto.mapeamento(), valor, em);
                if (valor == null && !texto.isBlank()) {
                    return nomeCampo + " não encontrado: " + texto.trim();
                }
            } else if (chave != null && valor != null) {
                // For an AtributoChave field the key itself stays in the field. The entity found
                // goes to the first MapeamentoIndireto field whose type equals classeAlvo; if no
                // such field exists, only the key is set.
                Object alvo = busca(chave.classeAlvo(), chave.mapeamento(), valor, em);
                if (alvo == null) {
                    return nomeCampo + " não encontrado: " + texto.trim();
                }
                for (Field indireto : campos) {
                    if (indireto.isAnnotationPresent(MapeamentoIndireto.class) && indireto.getType() == chave.classeAlvo()) {
                        indireto.setAccessible(true);
                        indireto.set(entidade, alvo);
                        break;
                    }
                }
            }
            // For a direct mapping this stores the entity found; for other fields it stores the
            // parsed value.
            campo.set(entidade, valor);
        }
        // Month and year that the row leaves empty come from the unit's competência.
        preencheCompetencia(entidade, "mesReferencia", Principal.unidadeGestora.getMesReferencia());
        preencheCompetencia(entidade, "anoReferencia", Principal.unidadeGestora.getAnoReferencia());

        // The TreeSet sorts the messages and drops duplicates, so the same set of violations
        // always gives the same reason text, whatever order the validator returns them in.
        TreeSet<String> mensagens = new TreeSet<String>();
        for (ConstraintViolation<EntityTCE> violacao : validator.validate(entidade)) {
            mensagens.add(violacao.getMessage());
        }
        if (!mensagens.isEmpty()) {
            return String.join(" ", mensagens);
        }
        if (entidade instanceof MyQuery
                && ((Number) ((MyQuery) entidade).getNamedQuery(entidade, em).getSingleResult()).longValue() != 0) {
            return "registro já existe no banco de dados.";
        }
        return null;
    }

    /**
     * Only fields declared in the entity's own class are searched. A class without a field of that
     * name is left unchanged, and a value read from the line is kept.
     */
    private void preencheCompetencia(EntityTCE entidade, String nome, Short valor) throws IllegalAccessException {
        for (Field campo : entidade.getClass().getDeclaredFields()) {
            campo.setAccessible(true);
            if (campo.getName().equals(nome) && campo.get(entidade) == null) {
                campo.set(entidade, valor);
            }
        }
    }

    /**
     * A primeira entidade da classe cuja propriedade é igual ao valor, ou null.
     */
    private Object busca(Class<?> classe, String propriedade, Object valor, EntityManager em) {
        // Class and property names are concatenated into JPQL, so the class needs the named
        // property and an id. With several matches the lowest id wins, e.g. ids 7 and 3 give the
        // entity with id 3.
        List<?> lista = em.createQuery("select e from " + classe.getSimpleName() + " e where e." + propriedade
                + " = :valor order by e.id").setParameter("valor", valor).setMaxResults(1).getResultList();
        return lista.isEmpty() ? null : lista.get(0);
    }

    /**
     * Each line is persisted and committed in its own transaction, so a failing line does not undo
     * the lines already stored.
     */
    private String grava(EntityTCE entidade, EntityManager em) {
        try {
            em.getTransaction().begin();
            em.persist(entidade);
            em.getTransaction().commit();
            return null;
        } catch (RuntimeException e) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            // clear detaches everything, so the entity that failed does not stay in the
            // persistence context while later lines are handled.
            em.clear();
            return "erro ao gravar: " + e.getMessage();
        }
    }

}//end ImportadorArquivos
