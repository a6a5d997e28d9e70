final class FarmResetAction implements Action {

  /**
   * The argument is ignored; execute only calls the static FarmInfo.reset().
   */
  FarmResetAction(FarmInfo var1) {
  }

  public final void execute() {
     FarmInfo.reset();
  }
}
