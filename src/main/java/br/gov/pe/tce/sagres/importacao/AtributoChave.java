package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo transiente que guarda a chave lida das posições inicio a fim. A entidade classeAlvo cuja
 * propriedade mapeamento é igual à chave vai para o campo MapeamentoIndireto do mesmo tipo.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AtributoChave {

    /**
     * Positions are 1-based and inclusive, as in AtributoSimples.
     */
    int inicio();

    int fim();

    Class<?> classeAlvo();

    /**
     * Property of classeAlvo compared with the value read.
     */
    String mapeamento();

    /**
     * Name shown in rejection messages.
     */
    String nomeCampo();

}//end AtributoChave
