package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo lido diretamente das posições inicio a fim (a partir de 1, inclusivas) da linha do arquivo
 * intermediário.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AtributoSimples {

    /**
     * The start position is 1-based and the end position is inclusive.
     */
    int inicio();

    int fim();

    String nomeCampo();

}//end AtributoSimples
