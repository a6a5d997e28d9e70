//聊天信息类
public final class ChatMessage 
{
	//重要度
	public byte priority;
	
	//剩余的存在时间
	public short  delay;
	
	public byte  category;
	
	public int randomKey;
	
	public String text;
	
	public ChatMessage()
	{
		// randomKey is set once, at construction, from MathUtil.random(9).
		randomKey = MathUtil.random(9);
	}
}
