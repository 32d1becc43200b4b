/*
 * Loads one stage layout (paddle, ball and block settings plus a grid of block values) from a
 * token stream at a URL, falling back to one of four built-in stages when reading fails. The
 * constructor runs readStageData, a state machine driven by StreamTokenizer, and on any exception
 * calls setDefaultStageData instead. The settings are static and shared by every instance, while
 * blockdata belongs to each instance. A static counter cycles through the built-in stages, one per
 * construction.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

public class StageDataReader {

	static final String PADDLERANGE_NAME = "paddlerange";
	static final String PADDLEHEIGHT_NAME = "paddleheight";
	static final String BALLMAXNUM_NAME = "ballmaxnum";
	static final String BLOCKWIDTH_NAME = "blockwidth";
	static final String BLOCKHEIGHT_NAME = "blockheight";
	static final String BLOCKXOFFSET_NAME = "blockxoffset";
	static final String BLOCKYOFFSET_NAME = "blockyoffset";
	static final String ROWS_NAME = "rows";
	static final String COLS_NAME = "cols";
	static final String BLOCKDATA_NAME = "blockdata";
	static final String BEGINPARAMETER_NAME = "beginparameter";
	static final String BEGINSTAGEDATA_NAME = "beginblockdata";
	static final String END_NAME = "end";

	/**
	 * -1 marks a value not yet read; because these are static, a file that omits a keyword keeps
	 * whatever an earlier instance stored.
	 */
	static int paddleRange = -1;
	static int paddleHeight = -1;
	static int ballMaxNum = -1;
	static int blockWidth = -1;
	static int blockHeight = -1;
	static int blockXOffset = -1;
	static int blockYOffset = -1;
	static int rows = -1;
	static int cols = -1;
	int[][] blockdata;
	/**
	 * Selects the built-in stage used on failure; it advances once per construction and wraps to 0
	 * at DEFAULT_STAGENUM.
	 */
	static int constructionCount = 0;

	private static final int DEFAULT_STAGENUM = 4;
	int[] defaultPaddleRange = { -48, -32, -16, -48};
	int[] defaultPaddleHeight = { 24, 24, 24, 24};
	int[] defaultBallMaxnum = { 100, 10, 2, 10};
	int[] defaultBlockWidth = { 32, 32, 128, 32};
	int[] defaultBlockHeight = { 16, 16, 16, 16};
	int[] defaultBlockXOffset = { 0, 0, 32, 0};
	int[] defaultBlockYOffset = { 70, 70, 120, 70};
	/**
	 * Each stage's row count and first row's length become rows and cols on fallback, so stage
	 * index 2 yields a 2x2 grid.
	 */
	int[][][] defaultBlockData = {
		{
			{  1,  2,  3,  4,  5,  6,  7,  8,  9,  10},
			{ 11, 12, 13, 14, 15, 16, 17, 18, 19,  20},
			{ 21, 22, 23,  1,  2,  3,  4,  5,  6,   7},
			{  8,  9, 10, 11, 12, 13, 14, 15, 16,  17},
			{ 18, 19, 20, 21, 22, 23,  1,  2,  3,   4},
			{  6,  7,  8,  9, 10, 11, 12, 13, 14,  15},
			{ 16, 17, 18, 19, 20, 21, 22, 23,  1,   2},
			{  3,  4,  5,  6,  7,  8,  9, 10, 11,  12},
			{ 13, 14, 15, 16, 17, 18, 19, 20, 21,  22},
			{ 23,  1,  2,  3,  4,  5,  6,  7,  8,   9},
		},
		{
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
			{  1, 0, 2, 0, 3, 4, 0, 5, 0, 6},
		},
		{
			{  1,  2},
			{  2,  1},
		},
		{
			{  0, -1, -2, -3, -4, -4, -3, -2, -1,   0},
			{  0, 16,  0,  0,  0,  0,  0,  0, 16,   0},
			{  0, 17,  0,  0,  0,  0,  0,  0, 17,   0},
			{  0, 18, -5,  8, 15, 15,  8, -5, 18,   0},
			{  0, 19, -6, 15,  7,  7, 15, -6, 19,   0},
			{  0, 19, -6, 15,  7,  7, 15, -6, 19,   0},
			{  0, 18, -5,  8, 15, 15,  8, -5, 18,   0},
			{  0, 17,  0,  0,  0,  0,  0,  0, 17,   0},
			{  0, 16,  0,  0,  0,  0,  0,  0, 16,   0},
			{  0, -1, -2, -3, -4, -4, -3, -2, -1,   0},
		},
	};

	StageDataReader(URL url) throws Exception 
	{
		// Any failure, including a malformed grid, falls back to the built-in stage for the
		// current counter value.
		try {
			readStageData( url );
		} catch (Exception e) {
			System.out.println("ステージデータが不正です");
			setDefaultStageData();
		}
		// The counter advances after loading, so the first construction uses index 0; the fourth
		// uses 3, then 4 >= 4 resets it to 0.
		if( ++constructionCount >= DEFAULT_STAGENUM )
			constructionCount = 0;
		System.out.println(constructionCount);
	}
	void readStageData( URL url ) throws Exception
	{
		// 0 is top level, 1 and 2 are the parameter and block sections, 3 to 9 await one parameter
		// value, 10 and 11 await rows and cols, and 12 reads the grid.
		int readStep = 0;

		InputStream is = url.openConnection().getInputStream();
		try {
			InputStreamReader in = new InputStreamReader( is );
			StreamTokenizer st = new StreamTokenizer(in);

			// コメント処理の設定
			st.slashSlashComments(true); // //コメント処理
			st.slashStarComments(true);  // /*〜*/コメント処理
			// Lowercasing makes keywords case-insensitive, since they are compared against
			// lowercase constants.
			st.lowerCaseMode(true);      // 英字の大文字を小文字にする

			//処理本体
			while ( st.nextToken() != StreamTokenizer.TT_EOF )
			{
				switch (readStep){
					case 0:
						if( st.ttype == StreamTokenizer.TT_WORD )
						{
							if ( st.sval.compareTo(BEGINPARAMETER_NAME) == 0 ){
								readStep = 1;
								System.out.println("Next readStep = 1");}
							else if ( st.sval.compareTo(BEGINSTAGEDATA_NAME) == 0 ){
								readStep = 2;
								System.out.println("Next readStep = 2");}
						}
						break;
					case 1:
						if( st.ttype == StreamTokenizer.TT_WORD ){
							if ( st.sval.compareTo(PADDLERANGE_NAME) == 0 ) readStep = 3;
							else if ( st.sval.compareTo(PADDLEHEIGHT_NAME) == 0 ) readStep = 4;
							else if ( st.sval.compareTo(BALLMAXNUM_NAME) == 0 ) readStep = 5;
							else if ( st.sval.compareTo(BLOCKWIDTH_NAME) == 0 ) readStep = 6;
							else if ( st.sval.compareTo(BLOCKHEIGHT_NAME) == 0 ) readStep = 7;
							else if ( st.sval.compareTo(BLOCKXOFFSET_NAME) == 0 ) readStep = 8;
							else if ( st.sval.compareTo(BLOCKYOFFSET_NAME) == 0 ) readStep = 9;
							else if ( st.sval.compareTo(END_NAME) == 0 ){
								readStep =0;
								System.out.println("next readStep = 0");}
						}
						break;
					case 2:
						if( st.ttype == StreamTokenizer.TT_WORD ){
							if ( st.sval.compareTo(ROWS_NAME) == 0 ) readStep = 10;
							else if ( st.sval.compareTo(COLS_NAME) == 0 ) readStep = 11;
							else if ( st.sval.compareTo(BLOCKDATA_NAME) == 0 ) readStep = 12;
							else if ( st.sval.compareTo(END_NAME) == 0 ){
								readStep =0;
								System.out.println("next readStep = 0");}
						}
						break;
					// States 3 to 11 consume exactly one token as the value, then return to their
					// section to await the next keyword.
					case 3:
						paddleRange = getIntValue( st );
						readStep = 1;
						break;
					case 4:
						paddleHeight = getIntValue( st );
						readStep = 1;
						break;
					case 5:
						ballMaxNum = getIntValue( st );
						readStep = 1;
						break;
					case 6:
						blockWidth = getIntValue( st );
						readStep = 1;
						break;
					case 7:
						blockHeight = getIntValue( st );
						readStep = 1;
						break;
					case 8:
						blockXOffset = getIntValue( st );
						readStep = 1;
						break;
					case 9:
						blockYOffset = getIntValue( st );
						readStep = 1;
						break;
					case 10:
						rows = getIntValue( st );
						readStep = 2;
						break;
					case 11:
						cols = getIntValue( st );
						readStep = 2;
						break;
					case 12:
						// rows and cols must already be read: while either is still -1, the
						// allocation throws NegativeArraySizeException and the constructor falls
						// back to defaults.
						blockdata = new int[rows][cols];
						for ( int i = 0; i < rows; i++){
							for ( int j = 0; j < cols; j++){
								// On entry the current token is the first cell; each cell is read
								// and then the next token fetched, filling row by row.
								blockdata[i][j] = getIntValue( st );
								st.nextToken();
							}
						}
						// The token after the grid is already read: hand it back to the loop.
						st.pushBack();
						readStep = 2;
						break;
					default:
						break;
				}
			}
		} finally {
			is.close();
		}
		// Echoes the grid to the console, one row per line.
		for ( int i = 0; i < rows; i++){
			for ( int j = 0; j < cols; j++){
				System.out.print( blockdata[i][j] + " " );
			}
			System.out.println( "" );
		}
	}
	/**
	 * Non-numeric tokens yield -1, and numbers are truncated toward zero, so 2.7 becomes 2 and
	 * -2.7 becomes -2.
	 */
	private int getIntValue( StreamTokenizer st ) throws Exception
	{
		int temp = -1;
		if( st.ttype == StreamTokenizer.TT_NUMBER ){
			temp = (int)st.nval;
		}
		return temp;
	}
	private void setDefaultStageData(){
		paddleRange = defaultPaddleRange[constructionCount];
		paddleHeight = defaultPaddleHeight[constructionCount];
		ballMaxNum = defaultBallMaxnum[constructionCount];
		blockWidth = defaultBlockWidth[constructionCount];
		blockHeight = defaultBlockHeight[constructionCount];
		blockXOffset = defaultBlockXOffset[constructionCount];
		blockYOffset = defaultBlockYOffset[constructionCount];
		// blockdata refers to this instance's default grid rather than a copy.
		blockdata = defaultBlockData[constructionCount];
		rows = defaultBlockData[constructionCount].length;
		// cols is taken from the first row only.
		cols = defaultBlockData[constructionCount][0].length;
	}
}
