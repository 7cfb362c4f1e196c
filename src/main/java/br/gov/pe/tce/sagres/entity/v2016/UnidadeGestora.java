package br.gov.pe.tce.sagres.entity.v2016;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

/**
 * Entidade referente à Unidade Gestora e à competência em que ela trabalha.
 */
@Entity
@Table(name = "UGESTORA", schema = "TCE")
public class UnidadeGestora {

    /**
     * Null until the unit is first persisted. CadCadastroGeral matches units by this id after
     * saving.
     */
    @Id
    @Column(name = "ID_UGESTORA", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long idUnidadeGestora;

    /**
     * Being a String, lists ordered by this field sort as text, so "10" comes before "9".
     */
    @Column(name = "NU_CODIGOUGESTORA", nullable = false)
    @NotNull(message = "O código da Unidade Gestora é obrigatório.")
    private String codigoUG;

    @Column(name = "DE_UGESTORA", nullable = false)
    @NotNull(message = "A descrição da Unidade Gestora é obrigatória.")
    private String descricao;

    /**
     * Accepts 1 to 13, one more than the months of a year. A null passes Range and is reported by
     * NotNull instead.
     */
    @Range(min = 1, max = 13, message = "O mês de referência é inválido.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    @NotNull(message = "O mês de referência é obrigatório.")
    private Short mesReferencia;

    /**
     * No range is checked, so any Short value passes.
     */
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    @NotNull(message = "O ano de referência é obrigatório.")
    private Short anoReferencia;

    /**
     * @return the idUnidadeGestora
     */
    public Long getIdUnidadeGestora() {
        return idUnidadeGestora;
    }

    /**
     * @return the codigoUG
     */
    public String getCodigoUG() {
        return codigoUG;
    }

    /**
     * @param codigoUG the codigoUG to set
     */
    public void setCodigoUG(String codigoUG) {
        this.codigoUG = codigoUG;
    }

    /**
     * @return the descricao
     */
    public String getDescricao() {
        return descricao;
    }

    /**
     * @param descricao the descricao to set
     */
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * @return the mesReferencia
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * @param mesReferencia the mesReferencia to set
     */
    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    /**
     * @return the anoReferencia
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * @param anoReferencia the anoReferencia to set
     */
    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    // Shown in the lists of the login and of the unit's register.
    @Override
    public String toString() {
        // A unit not yet filled in prints as "null - null".
        return codigoUG + " - " + descricao;
    }

}//end UnidadeGestora
