/*
 * Keeps a five-entry score table and a sound flag as static state shared across screens, and saves
 * or loads them in the file .anansemain through the GameCursor: the flag sits on the first line,
 * then one score per line, encoded with MonkeyRunScreen.encrypt and read back through
 * MonkeyRunScreen.decrypt.
 */
package com.melvetia.game;

import com.game.framework.GameCursor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class HighScores {
	
	public static final int[] topScores = new int[] {0,0,0,0,0};
	public static boolean soundEnabled = true;
	
	public static void loadScores(GameCursor cursor) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(cursor.readFile(".anansemain")));
			String soundEnabledString = in.readLine();
			// The flag is set before any score is parsed, so if a later score line fails, the
			// sound setting and the scores read so far still keep their new values.
			soundEnabled = Boolean.parseBoolean(soundEnabledString);
			for(int i = 0; i < 5; i++) {
				topScores[i] = Integer.parseInt(MonkeyRunScreen.decrypt(in.readLine()));
			}
		} catch (IOException e) {
			
		} catch(NumberFormatException e) {
			
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
	}
	
	public static void saveScores(GameCursor cursor) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(cursor.writeFile(".anansemain")));
			out.write(Boolean.toString(soundEnabled));
			out.write("\n");
			for(int i = 0; i < 5; i++) {
				// The Base64 text ends in its own line break; trimmed, each score stays on one line.
				out.write(MonkeyRunScreen.encrypt(Integer.toString(topScores[i])).trim());
				out.write("\n");
			}
		} catch (IOException e) {
		
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch(IOException e) {
					
				}
			}
		}
	}
	
	/**
	 * Inserts at the first slot holding a strictly lower score, shifts the rest down and drops the
	 * last: {50,40,30,20,10} plus 35 gives {50,40,35,30,20}, while a score no higher than all five
	 * changes nothing.
	 */
	public static void addScore(int score) {
		for(int i = 0; i < 5; i++) {
			if(topScores[i] < score) {
				for(int j = 4; j > i; j--) {
					topScores[j] = topScores[j-1];
				}
				topScores[i] = score;
				break;
			}
		}
	}

}
