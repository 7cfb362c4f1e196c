/*
 * Maps one account of a company's PlanoContas to TCE.PLANOCONTAS. Field annotations give the
 * import-row ranges for exercício, reduced code, accounting code, description, type, nature and
 * group. MovimentoCredorDevedor names codigoReduzido as the target of its codigoReduzidoConta key
 * and filters on it in its own count query. getNamedQuery binds a count over company number,
 * exercício and reduced code. montaIdentificadorRegistro and toString label a raw row and a loaded
 * entity, and inicializaTransientes swaps the company for a reduced copy.
 */
package br.gov.pe.tce.sagres.entity.v2016;

import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;

/**
 * Entidade referente ao Plano de Contas de uma empresa.
 */
@Entity
@Table(name = "PLANOCONTAS",
    schema = "TCE",
    uniqueConstraints = {
    @UniqueConstraint(columnNames = {"ID_CODIGOEMPRESA", "DT_EXERCICIO", "NU_CODIGOREDUZIDOCONTA"})
})
@NamedQueries({
    // naoDeveExistir counts rows with the same company, exercicio and codigoReduzido, the columns
    // of the table constraint.
    @NamedQuery(name = "PlanoContas.orderById",
        query = "select e from PlanoContas e order by id "),
    @NamedQuery(name = "PlanoContas.naoDeveExistir",
        query = "select count(*) from PlanoContas obj where obj.empresa.numero"
        + " = :numeroEmpresa and obj.exercicio = :exercicio and obj.codigoReduzido = :codigoReduzido")
})
public class PlanoContas extends EntityTCE implements MyQuery {

    // This is a Long, so it stays null until the identity column assigns a value on insert.
    @Id
    @Column(name = "ID_PLANOCONTAS", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Positions 1–2 are the same range MovimentoCredorDevedor uses for the company. The
    // association is lazy, but getNamedQuery reads getEmpresa().getNumero(), so it must be
    // non-null there.
    @ManyToOne(targetEntity = Empresa.class, fetch = FetchType.LAZY)
    @NotNull(message = "A empresa é obrigatório.")
    @ForeignKey(name = "FK_PLANOCONTAS_EMPRESA")
    @JoinColumn(name = "ID_CODIGOEMPRESA", referencedColumnName = "ID_CODIGOEMPRESA", nullable = false)
    @MapeamentoDireto(inicio = 1, fim = 2, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = Empresa.class,
        nomeCampo = "Código da empresa")
    private Empresa empresa;

    // Unlike most fields here, anoReferencia and mesReferencia carry no row-range annotation. Both
    // must still be set before validation, which requires them.
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    @NotNull(message = "O ano de referência do plano de conta é obrigatório.")
    private Short anoReferencia;

    @Column(name = "DT_MESREFERENCIA", nullable = false)
    @NotNull(message = "O mês de referência do plano de conta é obrigatório.")
    private Short mesReferencia;

    // Positions 3–6 hold four characters. Because the exercício is part of the unique key, one
    // company may reuse a reduced code in another exercício.
    @Column(name = "DT_EXERCICIO", nullable = false)
    @NotNull(message = "O exercício do plano de conta é obrigatório.")
    @AtributoSimples(inicio = 3, fim = 6, nomeCampo = "Exercício")
    private Short exercicio;

    // Positions 7–14 hold eight characters, the substring(6, 14) used by
    // montaIdentificadorRegistro. Each value may appear once per company and exercício.
    @Column(name = "NU_CODIGOREDUZIDOCONTA", nullable = false)
    @NotNull(message = "O código reduzido do plano de conta é obrigatório.")
    @AtributoSimples(inicio = 7, fim = 14, nomeCampo = "Código Reduzido")
    private Integer codigoReduzido;

    // Positions 15–39 span exactly 25 characters, the same as the length limit.
    @Column(name = "NU_CODIGOCONTACONTABIL", nullable = false)
    @NotNull(message = "O código da conta contábil é obrigatório.")
    @Length(max = 25,
        message = "O tamanho máximo do código reduzido é: vinte e cinco caracteres.")
    @AtributoSimples(inicio = 15, fim = 39, nomeCampo = "Codigo Contábil")
    private String codigoContaContabil;

    // Positions 40–119 span 80 characters, again equal to the length limit.
    @Column(name = "DE_DESCRICAOCONTA", nullable = false)
    @NotNull(message = "A descrição do plano de conta é obrigatório.")
    @Length(max = 80,
        message = "O tamanho máximo da descrição é: oitenta caracteres.")
    @AtributoSimples(inicio = 40, fim = 119, nomeCampo = "Descrição Conta")
    private String descricao;

    // This is the single character at position 120.
    @Column(name = "TP_TIPOCONTA", nullable = false)
    @NotNull(message = "O tipo de conta do plano é obrigatório.")
    @Length(max = 1,
        message = "O tamanho máximo do tipo de conta é: um caracter.")
    @AtributoSimples(inicio = 120, fim = 120, nomeCampo = "Tipo Conta")
    private String tipo;

    // This is the single character at position 121, right after tipo and before the group at 122.
    @Column(name = "TP_NATUREZA", nullable = false)
    @NotNull(message = "A natureza do plano de conta é obrigatório.")
    @Length(max = 1,
        message = "O tamanho máximo do tipo de conta é: um caracter.")
    @AtributoSimples(inicio = 121, fim = 121, nomeCampo = "Natureza")
    private String natureza;

    /**
     * Grupo da conta contábil
     */
    @ManyToOne(targetEntity = GrupoConta.class, fetch = FetchType.EAGER)
    @NotNull(message = "O grupo conta é obrigatório.")
    @ForeignKey(name = "FK_PLANOCONTAS_GRUPOCONTA")
    @JoinColumn(name = "ID_CODIGOGRUPOCONTA", referencedColumnName = "ID_CODIGOGRUPOCONTA", nullable = false)
    @MapeamentoDireto(inicio = 122, fim = 122, mapeamento = "id", typeParametroMapeamento = Integer.class, classeAlvo = GrupoConta.class,
        nomeCampo = "grupoConta")
    private GrupoConta grupoConta;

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

    /**
     * @return the codigoContaContabil
     */
    public String getCodigoContaContabil() {
        return codigoContaContabil;
    }

    /**
     * @param codigoContaContabil the codigoContaContabil to set
     */
    public void setCodigoContaContabil(String codigoContaContabil) {
        this.codigoContaContabil = codigoContaContabil;
    }

    /**
     * @return the codigoReduzido
     */
    public Integer getCodigoReduzido() {
        return codigoReduzido;
    }

    /**
     * @param codigoReduzido the codigoReduzido to set
     */
    public void setCodigoReduzido(Integer codigoReduzido) {
        this.codigoReduzido = codigoReduzido;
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
     * @return the empresa
     */
    public Empresa getEmpresa() {
        return empresa;
    }

    /**
     * @param empresa the empresa to set
     */
    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    /**
     * @return the exercicio
     */
    public Short getExercicio() {
        return exercicio;
    }

    /**
     * @param exercicio the exercicio to set
     */
    public void setExercicio(Short exercicio) {
        this.exercicio = exercicio;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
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
     * @return the tipo
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * @param tipo the tipo to set
     */
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * @return the natureza
     */
    public String getNatureza() {
        return natureza;
    }

    /**
     * @param natureza the natureza to set
     */
    public void setNatureza(String natureza) {
        this.natureza = natureza;
    }

    // obj, not this, supplies the values, and it must be a PlanoContas with a non-null empresa, or
    // the cast or chained getter throws. A count of zero means no stored account of that company
    // has this exercício and reduced code.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        PlanoContas entity = (PlanoContas) obj;

        Query q = em.createNamedQuery("PlanoContas.naoDeveExistir");
        q.setParameter("numeroEmpresa", entity.getEmpresa().getNumero());
        q.setParameter("exercicio", entity.getExercicio());
        q.setParameter("codigoReduzido", entity.getCodigoReduzido());

        return q;
    }

    // Null values print as "null". Code 1234 with accounting code "1.1.1" gives "Código Reduzido:
    // 1234; Conta Contábil: 1.1.1".
    @Override
    public String toString() {
        return "Código Reduzido: "
            + getCodigoReduzido() + "; "
            + "Conta Contábil: "
            + getCodigoContaContabil();
    }

    // The label takes the account code from row positions 15–39, without their padding. A row
    // shorter than 39 characters, or a null row, falls back to echoing the whole row.
    public String montaIdentificadorRegistro(String row) {
        try {
            // The reduced code is printed as its eight raw characters, while the accounting code
            // is trimmed. A row of exactly 39 characters is the shortest that avoids the fallback.
            return " Código Reduzido " + row.substring(6, 14) + ", "
                + "Conta Contábil: " + row.substring(14, 39).trim();
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // PlanoContas has no transient keys, so only the company is touched. It becomes a new Empresa
    // with just id, numero and descricao, and a null empresa stays null.
    public void inicializaTransientes() {
        Empresa empresaTemp;
        if (empresa != null) {
            empresaTemp = new Empresa();
            empresaTemp.setId(empresa.getId());
            empresaTemp.setNumero(empresa.getNumero());
            empresaTemp.setDescricao(empresa.getDescricao());
            empresa = empresaTemp;
        }

    }

    /**
     * @return the grupoConta
     */
    public GrupoConta getGrupoConta() {
        return grupoConta;
    }

    /**
     * @param grupoConta the grupoConta to set
     */
    public void setGrupoConta(GrupoConta grupoConta) {
        this.grupoConta = grupoConta;
    }

}//end PlanoContas
