/*
 * JPA entity for table TCE.CODIGOUGESTORAADM. It pairs an administrative unit number, stored as
 * text, with one UnidadeGestora, and several rows may point at the same unit.
 */
package br.gov.pe.tce.sagres.entity.v2016;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Número de Unidade Gestora administrativa vinculado a uma Unidade Gestora.
 */
@Entity
@Table(name = "CODIGOUGESTORAADM", schema = "TCE")
public class CodigoUGestoraAdm {

    @Id
    @Column(name = "ID_CODIGOUGESTORAADM", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "NU_CODUGESTORAADM", nullable = false)
    private String numeroUGAdm;

    /**
     * The join column is declared non-null, so a row cannot be stored without its UnidadeGestora.
     */
    @ManyToOne
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    private UnidadeGestora codigoUnidadeGestora;

}//end CodigoUGestoraAdm
