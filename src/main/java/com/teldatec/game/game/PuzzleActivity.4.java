package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PuzzleActivity extends GameActivity {

	/* 자동 아이템으로 이동 중인 조각 */
	private PuzzlePiece autoPiece;
	public RelativeLayout layout;
	private ArrayList<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();
	/* 화면상에 현재 출력되는 조각들만 별도로 관리하는 List */
	private final ArrayList<PuzzlePiece> showPieceList = new ArrayList<PuzzlePiece>();
	/* 화면에 출력되는 조각들의 버블 List */
	private final ArrayList<PuzzleBubble> lstBubble = new ArrayList<PuzzleBubble>();
	/* 게임이 종료되었음을 의미하는 변수 true: 게임이 종료됨 / false: 게임이 진행중 */
	public boolean bIsGameOver = false;
	/* 아이템 사용 시 아이템 사용 중인지 판별하기 위한 변수들 */
	private boolean bHint = false;
	private boolean bSlowTimer = false;
	private boolean bBonus = false;
	/* 갱신 타이머 카운터와 아이템별 보유 개수 */
	private int nRefreshCount = 0;
	private int nHintCount = 0;
	private int nAutoCount = 0;
	private int nSlowTimerCount = 0;
	private int nBonusCount = 0;
	/* 사용자가 사운드를 켬/ 끔으로 변경하는 경우 처리 하기 위한 변수, true:켬 / false: 사운드꺼짐 */
	private boolean bSoundOn = false;
	/* 사운드가 현재 재생중인지 판별하기 위한 변수, true: 현재 재생중 / false: 재생중이지 않음 */
	private boolean bPlay = false;
	/* 현재 보여지는 페이지 번호 (0 베이스)*/
	private int nPage = 0;
	/* 총 페이지 수 */
	private int nTotalPage = 0;
	/* 자동으로 내리는 타이머가 돌고 있는지 정보를 저장하기 위한 변수, true: 현재 타이머 사용 중 / false: 사용중이지 않음 */
	private boolean bAuto = false;
	/* 번개 먹구름 실행 시 포함되는 조각들의 범위(x축 시작 좌표, x축 끝 좌표, y축 시작좌표, y축 끝 좌표)를 저장하기 위한 변수들 */
	private int leftPoint = 0;
	private int rightPoint = 0;
	private int topPoint = 0;
	private int bottomPoint = 0;
	/* 비 구름 정보를 가지고 있는 리스트 */
	private final ArrayList<RainInfo> lstInfo = new ArrayList<RainInfo>();
	/* 조각 목록 갱신을 위한 핸들러 */
	@SuppressLint({ "HandlerLeak", "deprecation" })
	private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		/**
		 * {@inheritDoc }
		 */
		@Override
		public void handleMessage(Message msg) {
			refreshPieceList();
		}
	};
	/* 포커스를 설정하는 중인지 판별하기 위한 변수 */
	private boolean bIsSetFocus = false;

	/**
	 * 조각 모양 설정(화면에 보일 조각들 설정)
	 * @param type
	 *            열의 수
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setPieces(int type) {
		if (pieces.size() > 0)
			pieces.clear();

		// splitImage replaces the list, so the clear above only matters for any other holder of
		// the old list. Pieces are shuffled before pages are built, so page order is random.
		pieces = splitImage(type);
		TouchListener touchListener = new TouchListener(this);
		Collections.shuffle(pieces);
		for (PuzzlePiece piece : pieces) {
			piece.setOnTouchListener(touchListener);
			// Keeps the split size so later resizing of the view can be undone.
			piece.originWidth = piece.pieceWidth;
			piece.originHeight = piece.pieceHeight;
		}

		// Ten pieces per page, rounded up. For example, type 4 gives 16 pieces and 2 pages, and
		// type 5 gives 25 pieces and 3 pages.
		int totcnt = type * type;
		if (totcnt % 10 == 0) {
			nTotalPage = totcnt / 10;
		} else {
			nTotalPage = (totcnt / 10) + 1;
		}

		refreshPieceList();
	}

	/**
	 * (Runtime)조각 목록 갱신
	 */
	private void refreshPieceList() {
		int canmovecnt = 0;
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece piece = (PuzzlePiece) pieces.get(i);
			if (!piece.bIsFree && piece.canMove)
				canmovecnt++;
		}

		// Pages only shrink here, as pieces get placed. With canmovecnt 0, (0 - 1) / 10 truncates
		// to 0, so this still means one page and nPage clamps to 0.
		if (nTotalPage > ((canmovecnt - 1) / 10 + 1)) {
			nTotalPage = ((canmovecnt - 1) / 10 + 1);
		}
		if (nPage > ((canmovecnt - 1) / 10)) {
			nPage = ((canmovecnt - 1) / 10);
		}

		/* 현재 보여지는 조각들 삭제 */
		for (int j = 0; j < showPieceList.size(); j++) {
			PuzzlePiece piece = showPieceList.get(j);

			// Free pieces stay on the layout; only the pieces still waiting in the tray are
			// removed and then re-added below.
			if (piece != null && !piece.bIsFree) {
				if (MainApplication.GetAppType() == 1)
					piece.mBubble.RemoveBubble();

				layout.removeView(piece);
			}
		}
		/* 현재 조각 삭제시 그에 해당하는 버블을 모두 삭제한다. */
		if (MainApplication.GetAppType() == 1)
			lstBubble.clear();

		/* showPieceList 비우기 */
		if (showPieceList.size() > 0)
			showPieceList.subList(0, showPieceList.size()).clear();

		/* 페이지당 조각들 설정 */
		int totcnt = 0;
		// Finds the list index of the (nPage*10 + 1)th non-free piece. For example, with nPage 1
		// it stops at the 11th non-free piece.
		int nStartIndex = 0;
		for (PuzzlePiece piece : pieces) {
			if (!piece.bIsFree) {
				totcnt++;
			}
			if (totcnt > nPage * 10) {
				break;
			}
			nStartIndex++;
		}

		int count = 0;
		int nStartNum = nPage * 10;
		for (int i = nStartIndex; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			if (!piece.bIsFree && piece.canMove) {
				layout.addView(piece);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece
						.getLayoutParams();

				int nRealHeight = MorningApplication.GetSystemHeight();
				if (MainApplication.GetAppType() == 1) {
					nRealHeight = nRealHeight
							- MorningApplication.GetDisplayHeight(150)
							- MorningApplication.GetDisplayHeight(720)
							- MorningApplication.GetDisplayHeight(70);
					nRealHeight = nRealHeight
							- MorningApplication.GetDisplayHeight(80);
				} else {
					nRealHeight = nRealHeight
							- MorningApplication.GetDisplayHeight(720)
							- MorningApplication.GetDisplayHeight(70);
					nRealHeight = nRealHeight
							- MorningApplication.GetDisplayHeight(80);
				}
				// The side is the smaller of half the space left under the board and the scaled
				// 140.
				int nsize = Math.min(nRealHeight / 2,
						MorningApplication.GetDisplayHeight(140));

				// nStartNum is a multiple of 10, so the column is count % 5 and the row is count
				// >= 5. For example, count 7 lands in column 2 of the second row.
				params.leftMargin = MorningApplication
						.GetDisplayWidth(10)
						+ ((nStartNum + count) - nPage * 10) % 5
						* MorningApplication.GetDisplayWidth(140);
				if ((nStartNum + count) % 10 >= 5) {
					params.topMargin = MorningApplication
							.GetDisplayHeight(720)
							+ MorningApplication.GetDisplayHeight(70)
							+ nsize
							+ MorningApplication.GetDisplayHeight(80);
				} else {
					params.topMargin = MorningApplication
							.GetDisplayHeight(720)
							+ MorningApplication.GetDisplayHeight(70)
							+ MorningApplication.GetDisplayHeight(80);
				}

				params.width = nsize;
				params.height = nsize;
				piece.setLayoutParams(params);

				/* 집어넣는 조각을 showPieceList에 차례차례 집어 넣는다. */
				showPieceList.add(piece);

				/* Bubble인 경우 버블을 실제로 화면에 보이도록 하기위해 생성해준다. */
				if (MainApplication.GetAppType() == 1
						&& !piece.bIsFree) {
					// Avoids creating a second bubble for a piece that is already in lstBubble.
					boolean bExist = false;
					for (int j = 0; j < lstBubble.size(); j++) {
						PuzzleBubble bubble = lstBubble.get(j);
						if (bubble.mPiece == piece) {
							bExist = true;
							break;
						}
					}
					if (!bExist) {
						PuzzleBubble bubble = new PuzzleBubble(
								getApplicationContext(), this, piece);
						lstBubble.add(bubble);
					}
				}
				piece.bringToFront();

				/* 버블을 실제로 보이도록 한다. */
				if (MainApplication.GetAppType() == 1)
					piece.mBubble.DrawBubble(true);

				count++;
			}
			// Stops after one page of ten pieces.
			if (count == 10)
				break;
		}

		DrawPage();
		DrawNext(!(nPage == nTotalPage - 1));
		DrawPrev(!(nPage == 0));
		if (!MainApplication.IsOfflineMode()
				&& (MainApplication.GetAppType() == 0 || MainApplication
						.GetAppType() == 2)) {
			if (MainApplication.IsLoadSaveMode()) {
				DrawLoad();
				DrawSave();
			}
		}

		boolean bFocusExist = false;
		for (PuzzlePiece piece : showPieceList) {
			if (piece.bIsFocus && !piece.bIsFree) {
				bFocusExist = true;
				break;
			}
		}

		// If no shown piece holds focus, focus falls to the first movable shown piece.
		if (!bFocusExist)
			SetFocus(null);
	}

	/** (Runtime)이동 가능 조각 갱신 */
	private void refreshCanMovePiece() {
		for (PuzzlePiece piece : pieces) {
			if ((piece.canMove && piece.bIsFree) || piece.reMove) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece
						.getLayoutParams();
				// Pieces inside the animation area are not raised, so they stay behind the
				// animation.
				if (!IsAnimationArea(
						params.leftMargin,
						params.topMargin
								- MorningApplication.GetDisplayHeight(80),
						params.width, params.height))
					piece.bringToFront();
				if (MainApplication.GetAppType() == 1)
					piece.mBubble.DrawBubble(true);
			}
		}
	}

	/**
	 * 조각의 아이템을 설정
	 * @param piece
	 *            아이템을 설정할 조각
	 */
	private void addPieceItem(PuzzlePiece piece) {
		if (piece == null)
			return;

		// A piece that already has an item keeps it.
		if (piece.itemID > 0)
			return;

		// There are 24 slots and 13 fills 12 of them. So item 13 comes up half the time, and items
		// 1 to 12 each come up 1 in 24.
		int arrayItem[] = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
				13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, };

		Random rand = new Random();
		int index = rand.nextInt(arrayItem.length);
		piece.itemID = arrayItem[index];
	}

	/** 잠시 후 조각 목록을 한 번 갱신하기 위한 타이머 */
	public void MakeRefreshTimer() {
		nRefreshCount = 0;
		// Timer threads cannot touch views, so the work is posted to a main-looper handler. The
		// first tick at 0 ms only counts, and the second tick about 10 ms later sends the message
		// and cancels the timer.
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// nRefreshCount is shared, so starting a new timer resets the count of any timer
				// still running.
				if (nRefreshCount == 1) {
					Message msg = refreshHandler.obtainMessage();
					refreshHandler.sendMessage(msg);
					cancel();
				}
				nRefreshCount++;
			}

		}, 0, 10);
	}

	/* 포커스를 돌리기 위한 핸들러 */
	private boolean bIsFocusing = false;
	private final ArrayList<PuzzlePiece> focusList = new ArrayList<PuzzlePiece>();
	@SuppressLint("HandlerLeak")
	private final Handler focusHandler = new Handler(Looper.getMainLooper()) {
		/**
		 * {@inheritDoc }
		 */
		@Override
		public void handleMessage(Message msg) {
			if (!bIsFocusing)
				runFocusing();
		}
	};

	/** 포커스 갱신용 타이머 */
	private void MakeFocusTimer() {
		// Moves at most one queued focus request per second, and stops once the game is over.
		Timer aTimer = new Timer(true);
		aTimer.schedule(new TimerTask() {
			public void run() {
				if (!bIsGameOver) {
					Message msg = focusHandler.obtainMessage();
					focusHandler.sendMessage(msg);
				} else {
					cancel();
				}
			}
		}, 0, 1000);
	}

	/**
	 * 포커스 위치 설정
	 * @param piece
	 *            포커스를 설정할 조각
	 */
	public void SetFocus(PuzzlePiece piece) {
		// While this flag is set, runFocusing skips its turn, so focusList is not read while it is
		// being changed.
		bIsSetFocus = true;

		// A null piece means "pick the first movable piece on screen". If there is none, focus is
		// cleared from every piece.
		if (piece == null) {
			for (PuzzlePiece piece2 : showPieceList) {
				if (piece2.canMove && !piece2.bIsFree) {
					piece = piece2;
					break;
				}
			}
		} else {
			// A piece that is already placed or cannot move is ignored.
			if (!piece.canMove || piece.bIsFree) {
				bIsSetFocus = false;
				return;
			}
		}

		if (piece != null) {
			focusList.add(focusList.size(), piece);
		} else {
			for (PuzzlePiece piece2 : pieces) {
				if (piece2.bIsFocus)
					piece2.DrawNoFocus();
			}
		}

		bIsSetFocus = false;
	}

	/** 포커스 출력 */
	private void runFocusing() {
		if (bIsSetFocus)
			return;

		if (focusList.size() > 0) {
			// Only the oldest request is shown. It is checked again because the piece may have
			// been placed since it was queued.
			PuzzlePiece piece = focusList.remove(0);
			bIsFocusing = true;
			for (PuzzlePiece piece2 : showPieceList) {
				if (piece2.bIsFocus)
					piece2.DrawNoFocus();
			}
			if (piece != null && !piece.bIsFree && piece.canMove)
				piece.DrawFocus();

			bIsFocusing = false;
		}

	}

	/**
	 * 이전 버튼 클릭 이벤트 처리
	 */
	private void onPrevClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzlePrev");

		int canmovecnt = 0;
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			if (!piece.bIsFree && piece.canMove)
				canmovecnt++;
		}
		// The page count is recomputed here because pieces may have been placed since the last
		// refresh.
		nTotalPage = ((canmovecnt - 1) / 10) + 1;

		if (nPage > 0) {
			nPage--;
			refreshPieceList();
		} else {
			nPage = 0;
		}

		if (nPage == 0) {
			DrawPrev(false);
			DrawNext(nTotalPage > 1 ? true : false);
		} else {
			DrawPrev(true);
			DrawNext((nTotalPage - 1 > nPage) ? true : false);
		}

		return;
	}

	/**
	 * 다음 버튼 클릭 이벤트 처리
	 */
	private void onNextClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleNext");

		int canmovecnt = 0;
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			if (!piece.bIsFree && piece.canMove)
				canmovecnt++;
		}

		nTotalPage = ((canmovecnt - 1) / 10) + 1;
		if (nPage < nTotalPage - 1) {
			nPage++;
			refreshPieceList();
		} else
			nPage = nTotalPage - 1;

		DrawNext(!(nPage == nTotalPage - 1));
		DrawPrev(!(nPage == 0));

		return;
	}

	/**
	 * 저장 버튼 클릭 이벤트 처리
	 */
	private void onSaveClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleSave");
		SavedGames();
	}

	/**
	 * LOAD 버튼 클릭 이벤트 처리
	 */
	private void onLoadClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleLoad");
		LoadGames();
	}

	/** 아이템중 힌트 버튼 클릭 이벤트 처리 */
	private void onItemHintClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleHint");

		if (MainApplication.GetAppType() == 1) {
			MorningApplication
					.WriteLog("INFO", "PuzzleActivity", "process",
							"GameType == GAME_TYPE_BUBBLE");
			if (!bHint && nHintCount > 0) {
				nHintCount--;
				MakeHintTimer();
			}
		}
	}

	/** 아이템중 자동 버튼 클릭 이벤트 처리 */
	private void onItemAutoClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleAuto");

		if (MainApplication.GetAppType() == 1) {
			MorningApplication
					.WriteLog("INFO", "PuzzleActivity", "process",
							"GameType == GAME_TYPE_BUBBLE");
			/* 자동 이동 타이머가 돌고 있지 않을 때만 작동하도록 한다. */
			if (!bAuto && nAutoCount > 0) {
				// The item is taken before a target is found and given back below if no focused
				// movable piece is on screen.
				bAuto = true;
				nAutoCount--;
				MakeRandomRect();

				boolean bkey = false;
				for (int i = 0; i < showPieceList.size(); i++) {
					PuzzlePiece pObj = (PuzzlePiece) showPieceList.get(i);
					if (pObj.bIsFocus && pObj.canMove) {
						// The piece is marked as placed right away, so the refresh queued next
						// drops it from the tray.
						pObj.bIsFree = true;
						pObj.canMove = false;
						MakeRefreshTimer();

						autoPiece = pObj;
						startAutoTimer();
						pObj.DrawNoFocus();
						bkey = true;
						break;
					}
				}

				if (!bkey) {
					nAutoCount++;
					bAuto = false;
				} else {
					// 0 and -1 are what DrawItemIcon is given once no auto items are left.
					if (nAutoCount == 0)
						DrawItemIcon("auto", "auto", 0, -1);
					else
						DrawItemIcon("auto", "auto", 10, nAutoCount);
				}

				return;
			}

			return;
		}

		return;
	}

	/** 아이템 중 슬로우 타이머 버튼 클릭 이벤트 처리 */
	private void onItemSlowTimerClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleSlowTimer");

		if (MainApplication.GetAppType() == 1) {
			MorningApplication
					.WriteLog("INFO", "PuzzleActivity", "process",
							"GameType == GAME_TYPE_BUBBLE");
			if (!bSlowTimer && nSlowTimerCount > 0) {
				nSlowTimerCount--;
				MakeSlowTimerTimer();
			}
		}
	}

	/** 아이템 중 보너스 버튼 클릭 이벤트 처리 */
	private void onItemBonusClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleBonus");

		if (MainApplication.GetAppType() == 1) {
			MorningApplication
					.WriteLog("INFO", "PuzzleActivity", "process",
							"GameType == GAME_TYPE_BUBBLE");
			if (!bBonus && nBonusCount > 0) {
				nBonusCount--;
				MakeBonusTimer();
			}
		}
	}

	/**
	 * 사운드 버튼 클릭 이벤트 처리 (사운드 켬/끔 상태만 전환한다)
	 */
	private void onSoundClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleSound");

		if (bSoundOn)
			bSoundOn = false;
		else {
			// Turning sound back on clears bPlay so that playback starts again.
			bPlay = false;
			bSoundOn = true;
		}
	}

	/** 번개 런 타이머에 의해 호출 되는 함수. 실제 위치를 이동 시켜 준다. */
	private void runThunder() {
		/* 위치시킬 random 숫자 생성 */
		Random rand = new Random();
		int movecnt = 0;

		for (PuzzlePiece piece : pieces) {
			if (!piece.canMove) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece
						.getLayoutParams();

				// Each offset lies in the range -50 to 49.
				int tx = rand.nextInt(100) - 50;
				int ty = rand.nextInt(100) - 50;

				// The bounds are exclusive. Only pieces that cannot move and sit inside the
				// rectangle are shaken loose.
				if (params.leftMargin > leftPoint
						&& params.leftMargin < rightPoint
						&& params.topMargin > topPoint
						&& params.topMargin < bottomPoint) {
					params.leftMargin = params.leftMargin + tx;
					params.topMargin = params.topMargin + ty;

					// Only the top is clamped, at the scaled 80 height.
					if (params.topMargin < MorningApplication
							.GetDisplayHeight(80))
						params.topMargin = MorningApplication
								.GetDisplayHeight(80);
					piece.canMove = true;
					piece.reMove = true;
					piece.setLayoutParams(params);
					piece.DrawRework();

					movecnt++;
				}
			}
		}

		/* 움직인 조각이 없을 때에만 게임오버인지 체크 */
		if (movecnt == 0)
			checkGameOver();
	}

	/** 바람 실행 시 아이템이 있는 조각 일부의 버블을 이동시킨다. */
	private void runWind() {
		/* 선택할 random 숫자 생성 */
		Random rand = new Random();
		int windcnt = 0;

		for (int i = 0; i < showPieceList.size(); i++) {
			PuzzlePiece obj = (PuzzlePiece) showPieceList.get(i);
			// Each shown piece with an item has a 1 in 10 chance. At most three are picked, with
			// the first sent to (620, 600) and the second to (620, 700) in scaled units.
			if ((rand.nextInt(10) + 1) < 2 && obj.itemID != 0
					&& windcnt < 3) {
				if (windcnt == 0)
					obj.mBubble.MoveWindBubble(
							MorningApplication.GetDisplayWidth(620),
							MorningApplication.GetDisplayHeight(600));
				if (windcnt == 1)
					obj.mBubble.MoveWindBubble(
							MorningApplication.GetDisplayWidth(620),
							MorningApplication.GetDisplayHeight(700));
				windcnt++;
			}
		}
	}

	/* 번개 기능 사용 시에 run 해주기 위한 메인핸들러 */
	private int nThunderRunCounter = 0;

	@SuppressLint("HandlerLeak")
	private final Handler thunderRunHandler = new Handler(Looper.getMainLooper()) {
		/**
		 * {@inheritDoc }
		 */
		@Override
		public void handleMessage(Message msg) {
			runThunder();
		}
	};

	private void MakeThunderRunTimer() {
		nThunderRunCounter = 0;
		Timer timer = new Timer(true);
		// The same two-tick pattern as MakeRefreshTimer, so runThunder runs about 2 s after the
		// call.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (nThunderRunCounter == 1) {
					Message msg = thunderRunHandler.obtainMessage();
					thunderRunHandler.sendMessage(msg);
					cancel();
				}
				nThunderRunCounter++;
			}

		}, 0, 2000);
	}

	/* 바람 기능 사용 시에 run 해주기 위한 메인핸들러 */
	private int nWindRunCounter = 0;

	@SuppressLint("HandlerLeak")
	private final Handler windRunHandler = new Handler(Looper.getMainLooper()) {
		/**
		 * {@inheritDoc }
		 */
		@Override
		public void handleMessage(Message msg) {
			runWind();
		}
	};

	private void MakeWindRunTimer() {
		nWindRunCounter = 0;
		Timer timer = new Timer(true);
		// runWind runs about 3 s after the call.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (nWindRunCounter == 1) {
					Message msg = windRunHandler.obtainMessage();
					windRunHandler.sendMessage(msg);
					cancel();
				}
				nWindRunCounter++;
			}

		}, 0, 3000);
	}

	private int rain_left = 0;
	private int rain_right = 0;
	private int rain_top = 0;
	private int rain_bottom = 0;

	private void MakeRainRunTimer() {
		for (int j = 0; j < lstInfo.size(); j++) {
			RainInfo rain = lstInfo.get(j);
			if (rain != null && !rain.bRunning) {
				// The j-- keeps the loop from skipping the entry that shifts into the removed
				// slot.
				lstInfo.remove(rain);
				j--;
			}
		}

		// Each call adds a new rain over the current rain_* rectangle. Finished rains are dropped
		// first.
		Rect rt = new Rect(rain_left, rain_top, rain_right, rain_bottom);
		RainInfo info = new RainInfo(this, rt);
		lstInfo.add(info);
	}

}
