/*
 * JPA entity mapping TCE.GRUPOCONTA: a generated Integer key and a required description, with no
 * accessors in the class itself.
 */
package br.gov.pe.tce.sagres.entity.v2016;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Grupo da conta contábil: Ativo, Passivo, Receita, Custo e Despesa.
 */
@Entity
@Table(name = "GRUPOCONTA", schema = "TCE")
public class GrupoConta {

    /**
     * The database identity column assigns the key on insert.
     */
    @Id
    @Column(name = "ID_CODIGOGRUPOCONTA", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "DE_DESCRICAOGRUPOCONTA", nullable = false)
    private String descricao;

}//end GrupoConta
