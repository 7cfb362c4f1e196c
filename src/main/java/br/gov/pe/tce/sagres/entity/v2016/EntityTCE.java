package br.gov.pe.tce.sagres.entity.v2016;

/**
 * Classe base das entidades lidas dos arquivos intermediários e geradas para o TCE.
 */
public class EntityTCE {

    /**
     * Identificação do registro nas mensagens da importação.
     */
    public String montaIdentificadorRegistro(String row) {
        // A row "abc" gives "Linha do Arquivo [abc]". A null row prints as "null" inside the
        // brackets.
        return "Linha do Arquivo [" + row + "]";
    }

    /**
     * Preenche os campos transientes antes da geração do arquivo.
     */
    public void inicializaTransientes() {
    }

}//end EntityTCE
