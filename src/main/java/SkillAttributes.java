//技能属性类
public final class SkillAttributes
{	
	public byte attack;
	
	public byte defense;
	
	public byte speed;
	
	public byte luck;
	
	public byte magic;
	
	public byte vitality;
	
	/**
	 * Experience is a short, so it can go past the byte range of the other stats.
	 */
	public short experience;

	public byte level;

}
