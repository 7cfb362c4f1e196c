/*
 * JPA entity for TCE.CREDORDEVEDOR that holds a creditor/debtor code together with the month and
 * year it belongs to. The code carries @AtributoSimples with positions 1 to 8, while month and
 * year carry none. getNamedQuery binds the three values of a given instance into the
 * naoDeveExistir count query, so a result above zero shows that the same code is already stored
 * for that month and year. @NotNull on each field rejects a missing value with its own message.
 */
package br.gov.pe.tce.sagres.entity.v2016;

import br.gov.pe.tce.sagres.importacao.AtributoSimples;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * Entidade referente aos credores e devedores de uma competência.
 */
@Entity
@Table(name = "CREDORDEVEDOR", schema = "TCE")
@NamedQueries({
    // Uniqueness is checked on code, month and year together: the same code in month 3 and in
    // month 4 of one year counts as two distinct rows.
    @NamedQuery(name = "CredorDevedor.naoDeveExistir",
        query = "select count(*) from CredorDevedor obj where obj.codigo = :codigo"
        + " and obj.mesReferencia = :mesReferencia and obj.anoReferencia = :anoReferencia")
})
public class CredorDevedor extends EntityTCE implements MyQuery {

    @Id
    @Column(name = "ID_CODIGODEVEDORCREDOR", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Positions 1 to 8 span eight characters of the row.
    @Column(name = "NU_CODIGODEVEDORCREDOR", nullable = false)
    @NotNull(message = "O código do credor/devedor é obrigatório.")
    @AtributoSimples(inicio = 1, fim = 8, nomeCampo = "Código do Credor/Devedor")
    private String codigo;

    // Not read from the row: taken from the unit's competência.
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    @NotNull(message = "O mês de referência do credor/devedor é obrigatório.")
    private Short mesReferencia;

    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    @NotNull(message = "O ano de referência do credor/devedor é obrigatório.")
    private Short anoReferencia;

    // obj is cast without a check, so it must be a CredorDevedor; the parameters come from that
    // object, not from this instance.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        CredorDevedor entity = (CredorDevedor) obj;

        Query q = em.createNamedQuery("CredorDevedor.naoDeveExistir");
        q.setParameter("codigo", entity.getCodigo());
        q.setParameter("mesReferencia", entity.getMesReferencia());
        q.setParameter("anoReferencia", entity.getAnoReferencia());

        return q;
    }

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * @return the mesReferencia
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * @return the anoReferencia
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

}//end CredorDevedor
