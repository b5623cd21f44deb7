/*
 * Holds one flashcard: kanji, reading and meaning text, an audio asset path and a study level. The
 * constructor keeps the meaning text before the first "<BR>" as a short form for list display.
 * toColoredHtml builds the markup that the player page wraps in its own styled block.
 */
package com.tellerex.flashcard.demo_base;

import java.io.Serializable;

public class Card implements Serializable{
	private String	 reading;
	private String	 kanji;
	private String	 meaning;
	
	private String	 audioPath;
	private String	 shortMeaning;
	/**
	 * True only when the meaning contains "<BR>"; shortMeaning is set only in that case.
	 */
	private boolean	 hasBreak;
	
	/**
	 * Zero marks an unmarked card; the player stops only on level-0 cards unless play-all is on.
	 */
	private int 	 level=0;
	
	public Card(String kanji, String reading, String meaning, String audioPath) {
		super();
		this.kanji = kanji;
		this.reading = reading;
		this.meaning = meaning;
		
		// only the part before the first "<BR>" is shown in the list
		int breakPos = meaning.indexOf("<BR>");
		if (breakPos == -1) {
			hasBreak=false;
		} else {
			hasBreak=true;
			this.shortMeaning = meaning.substring(0, breakPos);
		}
		this.audioPath = audioPath;
	}
	
	public  String getDisplayMeaning(){
		if (!hasBreak) return meaning;
		else return shortMeaning;
	}
	
	public String toColoredHtml(String kanjiColor, String meaningColor){
		return reading
		+"<Font STYLE='color:"+kanjiColor+"'><br>"+kanji+"</Font>"
		+"<Font STYLE='color:"+meaningColor+"'><br>"+meaning+"</Font>";
	}
	
	public void setLevel(int level){
		this.level = level;
	}
	
	public String getReading() {
		return reading;
	}
	
	public String getAudioPath(){
		return audioPath;
	}

	public String getKanji() {
		return kanji;
	}
	
	public int getLevel() {
		return level;
	}
	
	@Override
	public String toString(){
		return reading+"\n"+kanji+"\n"
		+meaning+"\n"+audioPath;
	}
}
