//漂浮文字基类
public final class ScoreText
{
	
	//得分
	public int score;
	
	//飘字的等级
	public int level;

	/**
	 * Plain data holder; callers fill every field.
	 */
	public String playerName;
}
