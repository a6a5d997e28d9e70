final class FarmResetAction implements Action {

  /**
   * The argument is ignored; execute only calls the static InfoPanel.clear().
   */
  FarmResetAction(InfoPanel screen) {
  }

  public final void execute() {
     InfoPanel.clear();
  }
}
