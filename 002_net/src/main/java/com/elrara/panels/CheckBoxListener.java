/*
 * Forwards every action event, with the held panel, to AddressPreferencesPanel.dispatchAction and
 * so to onCheckBoxChanged.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxListener implements ActionListener {

  private final AddressPreferencesPanel act;

  CheckBoxListener(AddressPreferencesPanel act) {this.act = act;}

  public void actionPerformed(ActionEvent evt) {AddressPreferencesPanel.dispatchAction(act,evt);}

}
