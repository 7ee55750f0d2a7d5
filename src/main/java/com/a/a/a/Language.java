/*
 * Holds the player-facing strings for a purchase dialog and its success or failure messages, and
 * switches them to the device's language. The four public static fields start out as English text
 * and serve as shared global state. init() reads the default locale's language code through
 * getLanguage() and overwrites fields only when a branch matches. Callers should run init() before
 * reading the fields, or they get the English defaults.
 */
package com.a.a.a;

import android.app.Activity;

import java.util.Locale;

public class Language {
	/**
	 * Label for the dialog's dismiss button. Only the "zh" branch replaces it, so every other
	 * language keeps "Ok".
	 */
	public static String confirm = "Ok";
	/**
	 * Title-like text for the order form. Every non-English branch sets it.
	 */
	public static String prompt = "order form";
	/**
	 * Shown when adding purchased diamonds fails for lack of a network.
	 */
	public static String buyFail = "No network, buying diamonds add to fail. Try restarting the game to add diamonds.";
	/**
	 * Shown when purchased diamonds were added.
	 */
	public static String buyWin = "Buy diamonds added successfully, thank you for your support and wish you a happy game.";

	/**
	 * Picks at most one branch by exact, case-sensitive match on the two-letter code from
	 * getLanguage(). For example, a device set to French gives "fr", which replaces prompt,
	 * buyFail and buyWin but leaves confirm as "Ok". An unlisted code such as "sv" changes
	 * nothing. No branch restores the English defaults, so after a second call the fields hold
	 * whatever the last matching branch wrote.
	 */
	public static void init(Activity context) {
		String language = getLanguage();
		// "en" matches but writes nothing, so English devices keep the initial field values.
		if (language.equals("en")) {// 英语
			
		} else if (language.equals("zh")) {// 中文
			// The Chinese branch is the only one that also replaces confirm.
			Tool.log_v("tao", "中文");
			confirm = "确定";
			prompt = "订单";
			buyFail = "没有网络，购买钻石添加失败。请尝试重新启动游戏去添加钻石。";
			buyWin = "购买钻石添加成功，感谢您的支持，祝您游戏愉快。";
		} else if(language.equals("fr")){//法国
			prompt = "bon de commande";
			buyFail = "Pas de réseau, achètent des diamants ajouter à l'échec. Essayez de redémarrer le jeu à ajouter diamants.";
			buyWin = "Acheter diamants ajouté avec succès, je vous remercie pour votre soutien et vous souhaite un heureux jeu.";
			
		} else if(language.equals("it")){//意大利
			prompt = "modulo d'ordine";
			buyFail = "Nessuna rete, i diamanti che acquistano aggiungere a fallire. Provare a riavviare il gioco per aggiungere diamanti.";
			buyWin = "Acquistare diamanti aggiunto con successo, grazie per il vostro sostegno e vi auguriamo un felice gioco.";
			
		} else if(language.equals("de")){//德国
			prompt = "Bestellformular";
			buyFail = "Kein Netzwerk, Kauf von Diamanten in den scheitern. Starten Sie das Spiel, um Diamanten zu fügen.";
			buyWin = "Diamanten erfolgreich hinzugefügt zu kaufen, danke für Ihre Unterstützung und wünschen Ihnen ein glückliches Spiel.";
			
		} else if(language.equals("es")){//西班牙
			prompt = "formulario de pedido";
			buyFail = "Sin red, los diamantes que compran añadir a fallar. Pruebe a reiniciar el juego para agregar diamantes.";
			buyWin = "Comprar diamantes añadido con éxito, gracias por su apoyo y le deseamos una feliz juego.";
			
		} else if(language.equals("nl")){//荷兰
			prompt = "bestelformulier";
			buyFail = "Geen netwerk, het kopen van diamanten toe te mislukken. Probeer het spel opnieuw te starten om diamanten te voegen.";
			buyWin = "Koop diamanten toegevoegd, dank u voor uw steun en wensen u een gelukkig spel.";
			
		} else if(language.equals("ru")){//俄罗斯
			prompt = "форма заказа";
			buyFail = "Нет сети, покупающие алмазы добавить на провал. Попробуйте перезапустить игру, чтобы добавить алмазы.";
			buyWin = "Купить бриллианты успешно добавлен, спасибо за вашу поддержку и желаю вам счастливого игру.";
			
		} else if(language.equals("ko")){//韩国
			prompt = "주문 용지";
			buyFail = "어떤 네트워크는 구매 다이아몬드는 실패에 추가되지 않습니다. 다이아몬드를 추가 할 게임을 다시 시작하십시오.";
			buyWin = ", 성공적으로 추가 다이아몬드를 구입 지원에 감사하고 당신에게 행복 게임을 기원합니다.";
			
		} else if(language.equals("ja")){//日本
			prompt = "注文書";
			buyFail = "いいえネットワークは、購入するダイヤモンドは失敗することを追加しません。ダイヤモンドを追加するには、ゲームを再起動してみてください。";
			buyWin = "、正常に追加ダイヤモンドを購入するご支援に感謝し、幸せなゲームを願っています。";
			
		} else if(language.equals("hu")){//匈牙利
			prompt = "megrendelőlap";
			buyFail = "Nincs hálózat, a vásárlás gyémánt hozzá, hogy nem. Próbálja meg újraindítani a játék, hogy adjunk gyémánt.";
			buyWin = "Vásárolja gyémánt sikeresen hozzáadva, köszönöm a támogatást, és szeretném, ha boldog játék.";
			
		} else if(language.equals("pt")){//葡萄牙
			prompt = "formulário de pedido";
			buyFail = "Sem rede, diamantes compram adicionar ao fracasso. Tente reiniciar o jogo para adicionar diamantes.";
			buyWin = "Comprar diamantes adicionados com sucesso, obrigado por seu apoio e desejo-lhe um jogo feliz.";
			
		} else if(language.equals("ar")){//阿拉伯
			prompt = "نموذج طلبية";
			buyFail = "أي شبكة، الماس شراء تضيف أن تفشل. حاول إعادة تشغيل اللعبة لإضافة الماس.";
			buyWin = "شراء الماس وأضاف بنجاح، شكرا لكم على دعمكم وأتمنى لكم لعبة سعيدة.";
			
		} else if(language.equals("th")){//泰国
			// The Thai strings are written as Unicode escapes rather than literal characters. They
			// fill the same three fields as the neighbouring branches.
			prompt = "\u0e41\u0e1a\u0e1a\u0e1f\u0e2d\u0e23\u0e4c\u0e21\u0e2a\u0e31\u0e48\u0e07\u0e0b\u0e37\u0e49\u0e2d";
			buyFail = "\u0e40\u0e04\u0e23\u0e37\u0e2d\u0e02\u0e48\u0e32\u0e22\u0e44\u0e21\u0e48\u0e40\u0e1e\u0e0a\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e17\u0e35\u0e48\u0e08\u0e30\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27 \u0e25\u0e2d\u0e07\u0e40\u0e23\u0e34\u0e48\u0e21\u0e15\u0e49\u0e19\u0e40\u0e01\u0e21\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e1e\u0e0a\u0e23";
			buyWin = "\u0e0b\u0e37\u0e49\u0e2d\u0e40\u0e1e\u0e0a\u0e23\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27\u0e02\u0e2d\u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e01\u0e32\u0e23\u0e2a\u0e19\u0e31\u0e1a\u0e2a\u0e19\u0e38\u0e19\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e41\u0e25\u0e30\u0e02\u0e2d\u0e43\u0e2b\u0e49\u0e04\u0e38\u0e13\u0e21\u0e35\u0e04\u0e27\u0e32\u0e21\u0e2a\u0e38\u0e02\u0e40\u0e01\u0e21";
			
		} else if(language.equals("hi")){//印度
			prompt = "आर्डर फार्म";
			// Like the Thai branch, the Hindi messages use Unicode escapes, while prompt above is
			// a literal.
			buyFail = "\u0915\u094b\u0908 \u0928\u0947\u091f\u0935\u0930\u094d\u0915, \u0916\u0930\u0940\u0926\u0928\u0947 \u0939\u0940\u0930\u0947 \u0935\u093f\u092b\u0932 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u091c\u094b\u0921\u093c\u0947\u0902\u0964 \u0939\u0940\u0930\u0947 \u0915\u094b \u091c\u094b\u0921\u093c\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0916\u0947\u0932 \u0936\u0941\u0930\u0941 \u0915\u0930\u0928\u0947 \u0915\u0940 \u0915\u094b\u0936\u093f\u0936\u0964";
			buyWin = "\u0938\u092b\u0932\u0924\u093e\u092a\u0942\u0930\u094d\u0935\u0915 \u091c\u094b\u0921\u093c\u093e \u0939\u0940\u0930\u0947 \u0916\u0930\u0940\u0926\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0905\u092a\u0928\u0947 \u0938\u092e\u0930\u094d\u0925\u0928 \u0915\u0947 \u0932\u093f\u090f \u0927\u0928\u094d\u092f\u0935\u093e\u0926 \u0914\u0930 \u0906\u092a \u090f\u0915 \u0916\u0941\u0936 \u0916\u0947\u0932 \u091a\u093e\u0939\u0924\u0947 \u0939\u0948\u0902\u0964";
			
		} else if(language.equals("ms")){//马来西亚
			prompt = "borang pesanan";
			buyFail = "Tiada rangkaian, membeli berlian menambah gagal. Cuba mulakan semula permainan untuk menambah berlian.";
			buyWin = "Membeli berlian berjaya ditambah, terima kasih atas sokongan anda dan ingin anda permainan yang gembira.";
			
		} else if(language.equals("id")){//印尼
			prompt = "formulir pemesanan";
			buyFail = "Tidak ada jaringan, membeli berlian menambah gagal. Coba restart permainan untuk menambahkan berlian.";
			buyWin = "Membeli berlian berhasil ditambahkan, terima kasih atas dukungan Anda dan berharap Anda permainan bahagia.";
			
		} else if(language.equals("vi")){//越南
			prompt = "đơn đặt hàng";
			buyFail = "Không có mạng, kim cương mua thêm thất bại. Hãy thử khởi động lại trò chơi để thêm kim cương.";
			buyWin = "Mua kim cương thêm thành công, cảm ơn bạn đã hỗ trợ của bạn và chúc bạn một trò chơi vui vẻ.";
			
		} else if(language.equals("tl")){//菲律宾
			prompt = "pormularyong pedido";
			buyFail = "Walang network, magdagdag ng pagbili oros sa mabibigo. Subukang i-restart ang laro upang magdagdag ng diamonds.";
			buyWin = "Bilhin oros matagumpay na naidagdag, salamat sa iyo para sa iyong suporta at nais mo ang isang masayang laro.";
			
		}
	}

	/**
	 * Returns only the language part of the JVM default locale, without country or script. For
	 * example, both zh_CN and zh_TW yield "zh", so init() cannot tell them apart. Each call is
	 * also logged when Tool.isLog is on.
	 */
	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		Tool.log_v("tao", "语言:" + language);
		return language;
	}
}
