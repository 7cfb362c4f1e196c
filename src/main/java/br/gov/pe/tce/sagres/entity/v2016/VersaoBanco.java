package br.gov.pe.tce.sagres.entity.v2016;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Versão em que se encontra o banco de dados.
 */
@Entity
@Table(name = "VERSAOBANCO", schema = "TCE")
public class VersaoBanco {

    /**
     * Generated by the database on insert.
     */
    @Id
    @Column(name = "ID_VERSAOBANCO", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Stored as text, so versions compare as strings: "10" sorts before "9".
     */
    @Column(name = "NU_NUMEROVERSAO", nullable = false)
    private String numero;

    /**
     * The only column of this entity that may be null.
     */
    @Column(name = "DE_DESCRICAOVERSAO")
    private String descricao;

    /**
     * @return the numero
     */
    public String getNumero() {
        return numero;
    }

    /**
     * @param numero the numero to set
     */
    public void setNumero(String numero) {
        this.numero = numero;
    }

    /**
     * @param descricao the descricao to set
     */
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

}//end VersaoBanco
