final class ResetAction implements Action {

  /**
   * The argument is ignored; execute only calls the static FarmInfo.reset().
   */
  ResetAction(FarmInfo var1) {
  }

  public final void execute() {
     FarmInfo.reset();
  }
}
