package br.gov.pe.tce.sagres.importacao;

import br.gov.pe.tce.sagres.entity.v2016.CredorDevedor;
import br.gov.pe.tce.sagres.entity.v2016.Empresa;
import br.gov.pe.tce.sagres.entity.v2016.MovimentoCredorDevedor;
import br.gov.pe.tce.sagres.entity.v2016.PlanoContas;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.hibernate.Hibernate;

/**
 * Leiaute de largura fixa dos arquivos intermediários, comum à importação e à exportação: as
 * posições das anotações (a partir de 1, inclusivas) e o formato dos valores.
 */
public final class LeiauteArquivo {

    /**
     * Classes lidas, na ordem em que os arquivos "Classe.txt" são lidos.
     */
    public static final Class<?>[] CLASSES = {Empresa.class, PlanoContas.class, CredorDevedor.class,
        MovimentoCredorDevedor.class};

    /**
     * Codificação dos arquivos intermediários.
     */
    public static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    /**
     * Eight digits with no separators, for both reading and writing.
     */
    private static final String FORMATO_DATA = "ddMMyyyy";

    private LeiauteArquivo() {
    }

    /**
     * Posições inicial e final do campo no arquivo, ou null se o campo não está no leiaute.
     */
    static int[] posicoes(Field campo) {
        AtributoSimples simples = campo.getAnnotation(AtributoSimples.class);
        MapeamentoDireto direto = campo.getAnnotation(MapeamentoDireto.class);
        AtributoChave chave = campo.getAnnotation(AtributoChave.class);
        if (simples != null) {
            return new int[]{simples.inicio(), simples.fim()};
        } else if (direto != null) {
            return new int[]{direto.inicio(), direto.fim()};
        } else if (chave != null) {
            return new int[]{chave.inicio(), chave.fim()};
        }
        return null;
    }

    /**
     * Lê o texto do campo: texto sem os espaços à direita, números inteiros, decimais com "." ou
     * "," e datas ddMMyyyy. Um campo em branco é lido como null.
     */
    static Object le(String texto, Class<?> tipo) throws ParseException {
        // A field of spaces reads as null for every type.
        String valor = texto.trim();
        if (valor.isEmpty()) {
            return null;
        } else if (tipo == String.class) {
            // Text keeps its leading spaces and loses only the trailing padding. The other types
            // use the fully trimmed value.
            return texto.stripTrailing();
        } else if (tipo == Integer.class) {
            // Zero padding is accepted, so "0042" reads as 42. Out-of-range values throw
            // NumberFormatException, which the importer reports as an invalid value.
            return Integer.valueOf(valor);
        } else if (tipo == Short.class) {
            return Short.valueOf(valor);
        } else if (tipo == Long.class) {
            return Long.valueOf(valor);
        } else if (tipo == BigDecimal.class) {
            // "1234,56" and "1234.56" both read as 1234.56.
            return new BigDecimal(valor.replace(',', '.'));
        } else if (tipo == Date.class) {
            SimpleDateFormat formato = new SimpleDateFormat(FORMATO_DATA);
            // Non-lenient parsing rejects impossible dates instead of rolling them into the next
            // month.
            formato.setLenient(false);
            return formato.parse(valor);
        }
        // This exception is not one the importer turns into a rejection, so it propagates out of
        // importa.
        throw new IllegalArgumentException("Tipo sem leitura no leiaute: " + tipo.getName());
    }

    /**
     * Escreve o valor na largura do campo: texto alinhado à esquerda com espaços, números à
     * direita com zeros e datas ddMMyyyy. Null fica em branco.
     */
    static String escreve(Object valor, int largura) {
        if (valor == null) {
            // A null value becomes blanks of exactly the field width.
            return " ".repeat(largura);
        } else if (valor instanceof Date) {
            // A date is always 8 characters, whatever the width.
            return new SimpleDateFormat(FORMATO_DATA).format((Date) valor);
        } else if (valor instanceof Number) {
            // toPlainString avoids exponent notation. With width 8, -12.5 becomes "-00012.5", with
            // the sign before the zeros.
            String numero = valor instanceof BigDecimal ? ((BigDecimal) valor).toPlainString() : valor.toString();
            String sinal = numero.startsWith("-") ? "-" : "";
            numero = numero.substring(sinal.length());
            return sinal + "0".repeat(Math.max(0, largura - sinal.length() - numero.length())) + numero;
        }
        String texto = valor.toString();
        // Text longer than the width is returned whole. The caller cuts it to the width.
        return texto + " ".repeat(Math.max(0, largura - texto.length()));
    }

    /**
     * Valor do campo de nome informado, declarado na classe do objeto.
     */
    static Object valor(Object objeto, String nome) throws ReflectiveOperationException {
        // The entity is unproxied first, because a lazy proxy's class does not declare the
        // entity's fields.
        Object entidade = Hibernate.unproxy(objeto);
        Field campo = entidade.getClass().getDeclaredField(nome);
        campo.setAccessible(true);
        return campo.get(entidade);
    }

}//end LeiauteArquivo
