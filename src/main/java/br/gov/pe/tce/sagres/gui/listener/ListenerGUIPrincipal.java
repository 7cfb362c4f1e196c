package br.gov.pe.tce.sagres.gui.listener;

import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

/**
 * Listener da janela principal: fechar a janela pergunta, como "Sair do Sistema", se o usuário
 * deseja sair.
 */
public class ListenerGUIPrincipal extends WindowAdapter {

    private final Principal principal;

    public ListenerGUIPrincipal(Principal principal) {
        this.principal = principal;
        // The window stays open unless sair() is answered yes.
        principal.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // This only calls sair(). The window does not close here.
        principal.sair();
    }

}//end ListenerGUIPrincipal
