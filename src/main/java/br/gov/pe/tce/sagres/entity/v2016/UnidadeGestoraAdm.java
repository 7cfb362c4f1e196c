package br.gov.pe.tce.sagres.entity.v2016;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Unidade Gestora administrativa, identificada pelo seu número.
 */
@Entity
@Table(name = "UGESTORAADM", schema = "TCE")
public class UnidadeGestoraAdm {

    /**
     * The number itself is the key and is not generated, so it must be set before persisting, and
     * two units cannot share it.
     */
    @Id
    @Column(name = "NU_CODUGESTORAADM", nullable = false)
    private String numeroUGAdm;

    /**
     * @return the numeroUGAdm
     */
    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

}//end UnidadeGestoraAdm
