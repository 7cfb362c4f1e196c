/*
 * Holds one dated, valued entry that ties a company, a PlanoContas account and a CredorDevedor to
 * a month and year, and maps it to TCE.MOVIMENTOCREDORDEVEDOR. Field annotations give the
 * import-row character range for each value. The account and CredorDevedor appear twice: as
 * associations, and as plain transient keys that inicializaTransientes refills from those
 * associations. getNamedQuery binds a duplicate-count query over the same business key the unique
 * constraint lists. montaIdentificadorRegistro and toString build labels, the first for a raw row
 * and the second for a loaded entity.
 */
package br.gov.pe.tce.sagres.entity.v2016;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pe.tce.sagres.importacao.Somar;

import java.math.BigDecimal;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * The seven constraint columns are the key that naoDeveExistir checks. The query reaches the
 * company, account and CredorDevedor through numero, codigoReduzido and codigo, plus the
 * CredorDevedor's own month and year, rather than through their ids.
 */
@Entity
@Table(name = "MOVIMENTOCREDORDEVEDOR", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {"ID_CODIGOEMPRESA",
    "ID_PLANOCONTA", "DT_MESREFERENCIA", "DT_ANOREFERENCIA",
    "ID_CODIGOCREDORDEVEDOR", "DE_NUMERONOTAFISCAL", "DT_MOVIMENTO"}))
@NamedQueries({
    @NamedQuery(name = "MovimentoCredorDevedor.orderById",
        query = "select e from MovimentoCredorDevedor e order by id "),
    @NamedQuery(name = "MovimentoCredorDevedor.naoDeveExistir",
        query = "select count(*) from MovimentoCredorDevedor obj where obj.empresa.numero = :numeroEmpresa and "
            + "obj.credorDevedor.mesReferencia = :mesCompetencia and obj.credorDevedor.anoReferencia = :anoCompetencia and "
            + "obj.mesReferencia = :mesReferencia and obj.anoReferencia = :anoReferencia and obj.planoContas.codigoReduzido = "
            + ":codigoReduzido and obj.credorDevedor.codigo = :codigo and obj.numeroNotaFiscal = :numeroNotaFiscal and "
            + "obj.dataMovimento = :dataMovimento ")
})
public class MovimentoCredorDevedor extends EntityTCE implements MyQuery {

    // This is a primitive long, so an entity not yet inserted reads 0 rather than null; the
    // identity column supplies the value on insert.
    @Id
    @Column(name = "ID_MOVIMENTOCREDORDEVEDOR", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    // Positions 1–2 hold two characters. The association is lazy, yet getNamedQuery calls
    // getEmpresa().getNumero(), so a null company there throws NullPointerException.
    @ManyToOne(targetEntity = Empresa.class, fetch = FetchType.LAZY)
    @NotNull(message = "A empresa é obrigatório.")
    @ForeignKey(name = "FK_MOVIMENTOCREDORDEVEDOR_EMPRESA")
    @JoinColumn(name = "ID_CODIGOEMPRESA", referencedColumnName = "ID_CODIGOEMPRESA", nullable = false)
    @MapeamentoDireto(inicio = 1, fim = 2, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = Empresa.class,
        nomeCampo = "Código da empresa")
    private Empresa empresa;

    // Validation accepts 1 through 13. Positions 3–4 are the substring(2, 4) that
    // montaIdentificadorRegistro prints as the month.
    @Range(min = 1, max = 13, message = "O mês de referencia é inválido.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    @NotNull(message = "O mês de competência é obrigatório.")
    @AtributoSimples(inicio = 3, fim = 4, nomeCampo = "Mês referencia")
    private Short mesReferencia;

    // Positions 5–8 are the four characters that montaIdentificadorRegistro takes as substring(4,
    // 8); validation limits the value to 2000–2020.
    @Range(min = 2000, max = 2020, message = "O ano de referencia é inválido.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    @NotNull(message = "O ano de competência é obrigatório.")
    @AtributoSimples(inicio = 5, fim = 8, nomeCampo = "Ano referencia")
    private Short anoReferencia;

    // This is not a column. Its annotation names PlanoContas.codigoReduzido as target, and
    // positions 9–16 are the substring(8, 16) in montaIdentificadorRegistro.
    @Transient
    @AtributoChave(inicio = 9, fim = 16, classeAlvo = PlanoContas.class, mapeamento = "codigoReduzido", nomeCampo = "Código Reduzido da Conta")
    private Integer codigoReduzidoConta;

    // This is fetched eagerly, so toString and getNamedQuery can read getCodigoReduzido() from the
    // loaded entity.
    @ManyToOne(targetEntity = PlanoContas.class, fetch = FetchType.EAGER)
    @NotNull(message = "O plano de contas é obrigatório.")
    @ForeignKey(name = "FK_MOVIMENTOCREDORDEVEDOR_PLANOCONTA")
    @JoinColumn(name = "ID_PLANOCONTA", referencedColumnName = "ID_PLANOCONTAS", nullable = false)
    @MapeamentoIndireto
    private PlanoContas planoContas;

    // This is lazy; getNamedQuery reads its codigo, mesReferencia and anoReferencia, so it must be
    // non-null when that query is built.
    @ManyToOne(targetEntity = CredorDevedor.class, fetch = FetchType.LAZY)
    @NotNull(message = "O credor-devedor é obrigatório.")
    @ForeignKey(name = "FK_MOVIMENTOCREDORDEVEDOR_CREDORDEVEDOR")
    @JoinColumn(name = "ID_CODIGOCREDORDEVEDOR", referencedColumnName = "ID_CODIGODEVEDORCREDOR", nullable = false)
    @MapeamentoIndireto
    private CredorDevedor credorDevedor;

    // This is not a column: it holds the eight-character string key from positions 17–24, aimed at
    // CredorDevedor.codigo.
    @Transient
    @AtributoChave(inicio = 17, fim = 24, classeAlvo = CredorDevedor.class, mapeamento = "codigo", nomeCampo = "Código do Credor/Devedor")
    private String codigoCredorDevedor;

    // Positions 25–32 hold eight characters. The value is in both the unique key and the count
    // filter, so two entries that differ only here are distinct.
    @Column(name = "DE_NUMERONOTAFISCAL", nullable = false)
    @NotNull(message = "O numero da nota fiscal é obrigatório")
    @Length(max = 80,
        message = "O tamanho máximo do numero da nota fiscal é: oito caracteres.")
    @AtributoSimples(inicio = 25, fim = 32, nomeCampo = "NumeroNotaFiscal")
    private String numeroNotaFiscal;

    // The value is stored as a full timestamp and compared with = in naoDeveExistir, so entries
    // whose times differ in any part are distinct.
    @Column(name = "DT_MOVIMENTO", nullable = false)
    @NotNull(message = "A data de movimento é obrigatória.")
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 33, fim = 40, nomeCampo = "Data Movimento")
    private Date dataMovimento;

    @Column(name = "TP_NATUREZA", nullable = false)
    @NotNull(message = "A natureza é obrigatória.")
    @Length(max = 1,
        message = "O tamanho máximo do campo natureza é: um caracter.")
    @AtributoSimples(inicio = 41, fim = 41, nomeCampo = "Natureza")
    private String natureza;

    // Positions 42–191 span exactly 150 characters, the same as the length limit.
    @Column(name = "TP_HISTORICO", nullable = false)
    @NotNull(message = "O campo historico é obrigatório.")
    @Length(max = 150,
        message = "O tamanho máximo do campo natureza é: um caracter.")
    @AtributoSimples(inicio = 42, fim = 191, nomeCampo = "Historico")
    private String historico;

    // Positions 192–207 hold sixteen characters; the column allows null, and only validation
    // demands a value.
    @Column(name = "VL_VALORLANCADO")
    @NotNull(message = "O valor lançado é obrigatório.")
    @AtributoSimples(inicio = 192, fim = 207, nomeCampo = "Valor lançado")
    @Somar
    private BigDecimal valorLancado;

    // Appends each present value, with "; " before every part after the first slot. Codigo 1234,
    // month 5 and year 2016 give "Codigo Reduzido: 1234; MesReferencia: 5; AnoReferencia: 2016".
    // Without planoContas the text starts with "; MesReferencia", and with all three null it is
    // empty.
    @Override
    public String toString() {
        String retorno = "";
        if (getPlanoContas() != null) {
            retorno += "Codigo Reduzido: " + getPlanoContas().getCodigoReduzido();
        }
        if (getMesReferencia() != null) {
            retorno += "; MesReferencia: " + getMesReferencia();
        }

        if (getAnoReferencia() != null) {
            retorno += "; AnoReferencia: " + getAnoReferencia();
        }

        return retorno;
    }

    // The values come from obj, not this, and obj must be a MovimentoCredorDevedor, or the cast
    // throws ClassCastException. Empresa, CredorDevedor and PlanoContas must all be set, or the
    // chained getters throw NullPointerException.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        MovimentoCredorDevedor movimentoCredorDevedor = (MovimentoCredorDevedor) obj;

        Query query = em.createNamedQuery("MovimentoCredorDevedor.naoDeveExistir");
        query.setParameter("numeroEmpresa", movimentoCredorDevedor.getEmpresa().getNumero());
        // The CredorDevedor's month and year fill the competência parameters, and the entry's own
        // month and year fill the referência ones; swapping them counts different rows.
        query.setParameter("mesCompetencia", movimentoCredorDevedor.getCredorDevedor().getMesReferencia());
        query.setParameter("anoCompetencia", movimentoCredorDevedor.getCredorDevedor().getAnoReferencia());
        query.setParameter("mesReferencia", movimentoCredorDevedor.getMesReferencia());
        query.setParameter("anoReferencia", movimentoCredorDevedor.getAnoReferencia());
        query.setParameter("codigoReduzido", movimentoCredorDevedor.getPlanoContas().getCodigoReduzido());
        query.setParameter("codigo", movimentoCredorDevedor.getCredorDevedor().getCodigo());
        query.setParameter("numeroNotaFiscal", movimentoCredorDevedor.getNumeroNotaFiscal());
        query.setParameter("dataMovimento", movimentoCredorDevedor.getDataMovimento());

        return query;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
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

    /**
     * @return the credorDevedor
     */
    public CredorDevedor getCredorDevedor() {
        return credorDevedor;
    }

    /**
     * @param credorDevedor the credorDevedor to set
     */
    public void setCredorDevedor(CredorDevedor credorDevedor) {
        this.credorDevedor = credorDevedor;
    }

    /**
     * @return the numeroNotaFiscal
     */
    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    /**
     * @param numeroNotaFiscal the numeroNotaFiscal to set
     */
    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    /**
     * @return the dataMovimento
     */
    public Date getDataMovimento() {
        return dataMovimento;
    }

    /**
     * @param dataMovimento the dataMovimento to set
     */
    public void setDataMovimento(Date dataMovimento) {
        this.dataMovimento = dataMovimento;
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

    /**
     * @return the historico
     */
    public String getHistorico() {
        return historico;
    }

    /**
     * @param historico the historico to set
     */
    public void setHistorico(String historico) {
        this.historico = historico;
    }

    /**
     * @return the valorLancado
     */
    public BigDecimal getValorLancado() {
        return valorLancado;
    }

    /**
     * @param valorLancado the valorLancado to set
     */
    public void setValorLancado(BigDecimal valorLancado) {
        this.valorLancado = valorLancado;
    }

    /**
     * @return the codigoReduzidoConta
     */
    public Integer getCodigoReduzidoConta() {
        return codigoReduzidoConta;
    }

    /**
     * @param codigoReduzidoConta the codigoReduzidoConta to set
     */
    public void setCodigoReduzidoConta(Integer codigoReduzidoConta) {
        this.codigoReduzidoConta = codigoReduzidoConta;
    }

    /**
     * @return the codigoCredorDevedor
     */
    public String getCodigoCredorDevedor() {
        return codigoCredorDevedor;
    }

    /**
     * @param codigoCredorDevedor the codigoCredorDevedor to set
     */
    public void setCodigoCredorDevedor(String codigoCredorDevedor) {
        this.codigoCredorDevedor = codigoCredorDevedor;
    }

    /**
     * @return the planoContas
     */
    public PlanoContas getPlanoContas() {
        return planoContas;
    }

    /**
     * @param planoContas the planoContas to set
     */
    public void setPlanoContas(PlanoContas planoContas) {
        this.planoContas = planoContas;
    }

    // Counting from one, characters 9–16 become the code, 3–4 the month and 5–8 the year. A row
    // shorter than 16 characters, or a null row, makes the calls throw, and the catch echoes the
    // whole row instead, e.g. "Linha do Arquivo [null]".
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Código Reduzido " + row.substring(8, 16) + ", Mês Competência "
                + row.substring(2, 4) + ", Ano " + row.substring(4, 8);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }


    // Replaces empresa with a new Empresa that carries only id, numero and descricao, so this
    // object stops referring to the instance it was loaded with.
    public void inicializaTransientes() {

        // A null association leaves its transient key at whatever value it already had; the key is
        // not cleared.
        if (planoContas != null) {
            codigoReduzidoConta = planoContas.getCodigoReduzido();
        }

        if (credorDevedor != null) {
            codigoCredorDevedor = credorDevedor.getCodigo();
        }
        Empresa empresaTemp;
        if (empresa != null) {
            empresaTemp = new Empresa();
            empresaTemp.setId(empresa.getId());
            empresaTemp.setNumero(empresa.getNumero());
            empresaTemp.setDescricao(empresa.getDescricao());
            empresa = empresaTemp;
        }

    }

}
