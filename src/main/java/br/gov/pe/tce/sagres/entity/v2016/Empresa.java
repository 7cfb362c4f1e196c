/*
 * JPA entity for TCE.EMPRESAS, holding a company number and a description, both required and
 * annotated with row positions 1–2 and 3–82. Unlike CredorDevedor, its naoDeveExistir query
 * ignores month and year. getNamedQuery counts rows with the same number across the whole table.
 * Getters and setters expose all three fields, including the generated id.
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
 * Entidade referente às empresas da Unidade Gestora.
 */
@Entity
@Table(name = "EMPRESAS", schema = "TCE")
@NamedQueries({
    @NamedQuery(name = "Empresa.naoDeveExistir",
        query = "select count(*) from Empresa obj where obj.numero = :numero")
})
public class Empresa extends EntityTCE implements MyQuery {

    // The identity key is a Short, so generated ids must stay within Short's range, at most 32767.
    @Id
    @Column(name = "ID_CODIGOEMPRESA", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Short id;

    // Positions 1 to 2 span two characters, room for numbers up to 99.
    @Column(name = "NU_NUMEROEMPRESA", nullable = false)
    @NotNull(message = "O número da empresa é obrigatório.")
    @AtributoSimples(inicio = 1, fim = 2, nomeCampo = "Número da empresa")
    private Integer numero;

    // Positions 3 to 82 span 80 characters and start right after the number.
    @Column(name = "DE_DESCRICAOEMPRESA", nullable = false)
    @NotNull(message = "A descrição da empresa é obrigatória.")
    @AtributoSimples(inicio = 3, fim = 82, nomeCampo = "Descrição")
    private String descricao;

    // obj must be an Empresa. The count covers every row with its number, so any result above zero
    // means that number is already stored.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        Query q = em.createNamedQuery("Empresa.naoDeveExistir");
        q.setParameter("numero", ((Empresa) obj).getNumero());
        return q;
    }

    /**
     * @return the id
     */
    public Short getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Short id) {
        this.id = id;
    }

    /**
     * @return the numero
     */
    public Integer getNumero() {
        return numero;
    }

    /**
     * @param numero the numero to set
     */
    public void setNumero(Integer numero) {
        this.numero = numero;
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

}//end Empresa
