package br.gov.pe.tce.sagres.entity.v2016;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Interface contendo o método que deve existir na obtencao da Query nomeada
 */
public interface MyQuery {

    /**
     * Método que deve ser implementado para obtencao da Query
     */
    public Query getNamedQuery(Object obj, EntityManager em);

}//end MyQuery
