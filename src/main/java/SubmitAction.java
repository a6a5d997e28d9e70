final class SubmitAction implements Action {
   public final void run() {
      RequestManager.getInstance().request(PendingRequest.targetId, PendingRequest.value);
   }
}
