final class SubmitAction implements Action {
   public final void execute() {
      RequestManager.getInstance().request(PendingRequest.targetId, PendingRequest.value);
   }
}
