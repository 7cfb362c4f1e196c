package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo que recebe a entidade classeAlvo cuja propriedade mapeamento é igual ao valor lido das
 * posições inicio a fim, lido como typeParametroMapeamento.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MapeamentoDireto {

    /**
     * Positions are 1-based and inclusive.
     */
    int inicio();

    int fim();

    String mapeamento();

    /**
     * Type used to parse the text, since the field itself holds the entity.
     */
    Class<?> typeParametroMapeamento();

    Class<?> classeAlvo();

    /**
     * Name shown in rejection messages.
     */
    String nomeCampo();

}//end MapeamentoDireto
